package at.torvaria.baselibrary.dao

import at.torvaria.baselibrary.util.NodeBox
import at.torvaria.baselibrary.util.RootNode

/**
 * A category as the category endpoint sends it. The endpoint sends a flat list; a category points
 * to its parent through [parentId] (null for a top-level category).
 */
data class Category(
    var id: Long = 0,
    var parentId: Long? = null,
    var name: String? = null,
    var exportName: String? = null
)

/**
 * @return the node of the first category whose export name is [name], with its whole subtree as
 * children, or null when no category has that export name
 */
fun RootNode<Category>.getByExportName(name: String): NodeBox<Category>? {
    return list.firstOrNull { it.exportName == name }?.let { nodeOf(it) }
}

/**
 * Builds the node of [category]; its children are the categories whose parentId is its id, in
 * list order.
 */
private fun RootNode<Category>.nodeOf(category: Category): NodeBox<Category> {
    return NodeBox(category.id, category, list.filter { it.parentId == category.id }.map { nodeOf(it) })
}
