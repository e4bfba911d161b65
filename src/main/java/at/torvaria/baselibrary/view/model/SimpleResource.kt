package at.torvaria.baselibrary.view.model

/**
 * A resource as a list shows it.
 */
data class SimpleResource(val name: String?)
