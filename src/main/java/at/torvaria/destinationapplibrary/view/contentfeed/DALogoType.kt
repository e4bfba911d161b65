/*
 * Lists the kinds of logo; LOGO is the only value.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

enum class DALogoType {
    LOGO
}
