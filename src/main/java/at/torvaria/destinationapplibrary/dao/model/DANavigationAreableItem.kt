package at.torvaria.destinationapplibrary.dao.model

/**
 * Type is nullable, so callers must handle items with no type.
 */
interface DANavigationAreableItem {
    var title: String?
    var imagePath: String?
    var type: DANavigationAreaType?
}
