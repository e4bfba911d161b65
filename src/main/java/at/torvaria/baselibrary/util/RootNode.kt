package at.torvaria.baselibrary.util

/**
 * The root of a tree, holding the flat [list] of all its values. The nodes are built from it on
 * demand (e.g. by getByExportName for categories), so Gson stores only the list.
 */
class RootNode<T>(val list: MutableList<T>)
