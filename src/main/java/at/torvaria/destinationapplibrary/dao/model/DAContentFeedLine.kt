/*
 * One feed row whose items are parsed by DAContentFeedItemJsonAdapter.
 */
package at.torvaria.destinationapplibrary.dao.model

import com.google.gson.annotations.JsonAdapter

data class DAContentFeedLine(

    @field:JsonAdapter(DAContentFeedItemJsonAdapter::class)
    var items: ArrayList<DAContentFeedItem>

)
