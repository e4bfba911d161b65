package at.torvaria.destinationapplibrary.dao.model

/**
 * Common fields of feed-displayable objects. Every field except type may be null.
 */
interface DAContentFeedableItem {
    var type: DAContentFeedType
    var title: String?
    var plugInfoText: String?
    var imagePath: String?
}
