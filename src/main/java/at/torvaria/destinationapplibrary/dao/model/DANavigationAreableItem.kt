package at.torvaria.destinationapplibrary.dao.model

/**
 * Type is never null; title and image path may be.
 */
interface DANavigationAreableItem {
    var title: String?
    var imagePath: String?
    var type: DANavigationAreaType
}
