/*
 * Holds a titled navigation area as an ordered list of item lines.
 */
package at.torvaria.destinationapplibrary.dao.model

class DANavigationAreaLayout(
        var title : String?,
        var subTitle : String?,
        var lines : ArrayList<DANavigationAreaLine>)
