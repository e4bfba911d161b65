/*
 * One row of items, each parsed into its typed subclass by the adapter.
 */
package at.torvaria.destinationapplibrary.dao.model

import com.google.gson.annotations.JsonAdapter

class DANavigationAreaLine(
        @JsonAdapter(DANavigationAreaItemJsonAdapter::class)
        var items : ArrayList<DANavigationAreaItem>)
