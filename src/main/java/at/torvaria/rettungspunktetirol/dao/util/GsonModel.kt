/*
 * Selects the Gson setup GsonFactory builds; only GENERAL changes it.
 */
package at.torvaria.rettungspunktetirol.dao.util

enum class GsonModel {
    GENERAL,
    DEFAULT,
    RESOURCE,
    GEO_OBJECT,
}
