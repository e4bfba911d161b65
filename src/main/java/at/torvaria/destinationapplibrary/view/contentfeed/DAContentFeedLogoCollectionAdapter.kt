/*
 * RecyclerView adapter that shows one logo cell per entry and binds each cell with the entry's
 * iconPath. Its entries come from a DAContentFeedLogoLayoutHelper and are read back from it after
 * construction and after every updateLayout call. Every position reports the single LOGO view
 * type. Taps and long presses are forwarded to an optional OnItemClickListener together with the
 * entry at the holder's current position. The context constructor must be used, because the
 * lateinit fields are set only there.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.baselibrary.view.adapter.BaseViewHolder

class DAContentFeedLogoCollectionAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val HEADER = -999
    }

    /**
     * Both callbacks have empty default bodies, so an implementer overrides only the one it needs.
     */
    interface OnItemClickListener {
        fun onClick(
            adapter: DAContentFeedLogoCollectionAdapter,
            resItem: DALogosTileViewCell.CellContent,
            view: View,
            position: Int
        ) {
        }

        fun onLongClick(
            adapter: DAContentFeedLogoCollectionAdapter,
            resItem: DALogosTileViewCell.CellContent,
            view: View,
            position: Int
        ) {
        }
    }

    inner class LogoViewHolder(val view: DALogoFoundationViewCell) :
        BaseViewHolder<DALogosTileViewCell.CellContent>(view), View.OnClickListener,
        View.OnLongClickListener {

        /**
         * Listeners are set again on each bind, replacing the ones from the row the recycled
         * holder showed before.
         */
        override fun bind(item: DALogosTileViewCell.CellContent, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            // logo view cell
            view.setIconImageURI(item.iconPath)
        }

        /**
         * The position is read at click time, and the item is taken from the current
         * dataSourceContent. A tap while the position is unknown (NO_POSITION) is ignored.
         */
        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            itemClickListener?.onClick(
                this@DAContentFeedLogoCollectionAdapter,
                this@DAContentFeedLogoCollectionAdapter.getDataSourceContent(adapterPosition),
                v,
                adapterPosition
            )
        }

        override fun onLongClick(v: View): Boolean {
            // Returns false without notifying the listener when the holder has no adapter
            // position.
            if (adapterPosition == RecyclerView.NO_POSITION) return false
            itemClickListener?.onLongClick(
                this@DAContentFeedLogoCollectionAdapter,
                this@DAContentFeedLogoCollectionAdapter.getDataSourceContent(adapterPosition),
                v,
                adapterPosition
            )
            // Always reports the long press as not consumed, even after the listener has run.
            return false
        }
    }

    data class HeaderData(
        var title: String?
    )

    private var headerData: HeaderData? = null
    private var isFromNetwork = false
    /**
     * A growth step of 8 on top of a starting total of 8, so one loadMoreData call raises
     * totalOfAddedElements from 8 to 16.
     */
    private var additionalElementsToBeAdded = 8
    private var minimumOfTotalElements = 8
    private var loadedDataSourceContent: List<DALogosTileViewCell.CellContent> = arrayListOf()

    private lateinit var context: Context

    private lateinit var layoutHelper: DAContentFeedLogoLayoutHelper

    private lateinit var dataSourceContent: List<DALogosTileViewCell.CellContent>

    private var itemClickListener: OnItemClickListener? = null

    private var totalOfAddedElements = 0

    constructor(
        context: Context,
        layout: List<DALogosTileViewCell.CellContent>? = null,
        itemClickListener: OnItemClickListener? = null
    ) : this() {
        this.context = context
        // The helper is built from the given list, or from null when none is passed, and
        // dataSourceContent is then taken from it.
        this.layoutHelper = DAContentFeedLogoLayoutHelper(layout)
        this.dataSourceContent = this.layoutHelper.dataSourceContent
        this.itemClickListener = itemClickListener
        this.totalOfAddedElements = minimumOfTotalElements
    }

    /**
     * There is no bounds check, so the position must be below getItemCount or the list lookup
     * throws.
     */
    private fun getDataSourceContent(position: Int): DALogosTileViewCell.CellContent {

        return this.dataSourceContent[position]

    }

    /**
     * Returns dataSourceContent, the list taken from the layout helper, so the item count equals
     * its size.
     */
    fun getLoadedDataSourceContent(): List<DALogosTileViewCell.CellContent> {
        return this.dataSourceContent
    }

    private fun loadMoreData() {
        // Adds one growth step to the counter and asks the RecyclerView for a full rebind.
        totalOfAddedElements += additionalElementsToBeAdded
        notifyDataSetChanged()
    }

    /**
     * Puts the counter back to the starting total of 8 without notifying the RecyclerView.
     */
    private fun resetToMinimumElements() {
        totalOfAddedElements = minimumOfTotalElements
    }

    override fun getItemCount(): Int {
        return getLoadedDataSourceContent().size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is used as an index into DALogoType; only LOGO builds a holder, and any
        // other entry throws.
        val logoType = DALogoType.values()[viewType]

        return when (logoType) {
            DALogoType.LOGO -> {
                val view = DALogoViewCell(parent.context)
                LogoViewHolder(view)
            }

            else -> throw IllegalStateException("Illegal view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = getDataSourceContent(position)

        // The type comes from the holder rather than the position, and any type other than LOGO
        // throws.
        val logoType = DALogoType.values()[holder.itemViewType]

        when (logoType) {
            DALogoType.LOGO -> {
                (holder as LogoViewHolder).bind(item)
            }

            else -> {
                throw IllegalStateException("the holder is neither 0 nor 1")
            }
        }
    }

    fun updateLayout(
        layout: List<DALogosTileViewCell.CellContent>,
        resetToMinimumElements: Boolean = false,
        isFromNetwork: Boolean = false
    ) {
        // The flag is stored, and the list is re-read from the helper after its update so the
        // adapter sees the new content before the full refresh.
        this.isFromNetwork = isFromNetwork
        this.layoutHelper.updateLayout(layout)
        this.dataSourceContent = this.layoutHelper.dataSourceContent

        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position uses the same type, so onCreateViewHolder only ever receives LOGO's
        // ordinal.
        return DALogoType.LOGO.ordinal
    }

    /**
     * Only position 0 counts as a header, whatever entry sits there.
     */
    fun isHeader(position: Int): Boolean {
        return position == 0
    }
}
