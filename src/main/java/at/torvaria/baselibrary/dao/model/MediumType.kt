package at.torvaria.baselibrary.dao.model

/**
 * Kind of a [Medium]; the JSON carries the constant's name.
 */
enum class MediumType {
    Image
}
