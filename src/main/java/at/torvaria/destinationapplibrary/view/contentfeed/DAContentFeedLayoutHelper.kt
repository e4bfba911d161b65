/*
 * Flattens a DAContentFeedLayout, which holds lines of items, into one position-ordered item list
 * and maps a flat position back to its line. Positions run through the lines in order, so a line's
 * items take consecutive positions.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import at.torvaria.destinationapplibrary.dao.model.DAContentFeedItem
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedLayout
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedLine

class DAContentFeedLayoutHelper(
    private var layout: DAContentFeedLayout?
) {
    private var dataSourceContent: List<DAContentFeedItem> = arrayListOf<DAContentFeedItem>()

    /**
     * Builds a new list from the current layout on each call; a null layout gives an empty list.
     */
    fun getDataSourceContent(): List<DAContentFeedItem> {
        val currentLayout = layout
        if (currentLayout != null) {
            var dataSourceContent = arrayListOf<DAContentFeedItem>()
            for (line in currentLayout.lines) {
                dataSourceContent.addAll(line.items)
            }
            return dataSourceContent
        } else return arrayListOf()
    }

    /**
     * Walks a running total of line sizes; with lines of 3 and 1 items, positions 0 to 2 give the
     * first line, 3 the second, and 4 gives null.
     */
    fun getLine(position: Int): DAContentFeedLine? {
        this.layout?.let {
            var count = 0
            for (line in it.lines) {
                count += line.items.size
                if (position < count) {
                    return line
                }
            }
        }
        return null
    }

    /**
     * Is the selected item alone in the line?
     */
    fun getIsPanorama(position: Int): Boolean {
        // Counts as panorama when the line holds at most one item; a position with no line gives
        // false.
        return this.getLine(position)?.items?.size?.let { it <= 1 } ?: false
    }

    fun updateLayout(layout: DAContentFeedLayout?) {
        this.layout = layout
    }
}
