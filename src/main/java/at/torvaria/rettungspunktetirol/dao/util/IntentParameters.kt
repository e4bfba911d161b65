/*
 * Intent parameter keys; each constant carries its string in key, declared var and so
 * reassignable.
 */
package at.torvaria.rettungspunktetirol.dao.util

enum class IntentParameters(var key: String) {
    RETTUNGSPUNKT_LOCATION("rettungspunkt-location"),
    RETTUNGSPUNKT("rettungspunkt"),
    OPEN_MAP("open-map"),
    DRAW_POINT_LOCATION("draw-point-location"),
    QUICK_TOUR_STYLE("quick-tour-style"),
}
