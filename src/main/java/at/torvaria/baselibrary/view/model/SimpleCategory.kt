package at.torvaria.baselibrary.view.model

/**
 * A category as a list shows it.
 */
data class SimpleCategory(val name: String?)
