package at.torvaria.baselibrary.util

/**
 * One node of a tree: [value] with its [id] and its child nodes.
 */
class NodeBox<T>(val id: Long, val value: T, val children: List<NodeBox<T>>)
