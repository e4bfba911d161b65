package at.torvaria.baselibrary.dao.model.resource

import at.torvaria.baselibrary.dao.model.Medium

/**
 * A resource (e.g. a place or an offer) as the resource endpoint sends it. Every field has a
 * default, so Gson uses the no-arg constructor and a JSON without mediums still gives an empty
 * list.
 */
data class Resource(
    var id: Long = 0,
    var name: String? = null,
    var teaser: String? = null,
    var description: String? = null,
    var mediums: MutableList<Medium> = mutableListOf()
)

/**
 * @return the ids of [resources], in list order
 */
fun getAllIds(resources: List<Resource>): List<Long> {
    return resources.map { it.id }
}
