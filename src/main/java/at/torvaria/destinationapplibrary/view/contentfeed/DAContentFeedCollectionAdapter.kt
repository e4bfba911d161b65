/*
 * Shows a content feed as a single-section RecyclerView list with an optional header above it. The
 * adapter hands a DAContentFeedLayout to DAContentFeedLayoutHelper, which turns it into a flat
 * list of DAContentFeedItem, and every row is then served from that list by row index.
 * getItemViewType picks a view type per row, onCreateItemViewHolder builds the matching cell and
 * holder, and onBindItemViewHolder casts the row's item to that holder's type before binding it.
 * The item holders pass taps and long presses, with the row's item and index path, to the shared
 * OnItemClickListener. The header view comes from a creator stored in registeredHolder and is
 * filled from headerData; it is offered only while headerData is non-null.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.AdapterCreator
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.BaseAdapterCreator
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.IndexPath
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.ReusableBaseViewHolder
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.SectionedRecyclerViewAdapter
import at.torvaria.baselibrary.view.adapter.BaseViewHolder
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedItem
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedLayout
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedType
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedableItem
import at.torvaria.destinationapplibrary.dao.model.DALayoutStyleType

/**
 * registeredHolder stores creators as BaseAdapterCreator, so reading the header creator back as
 * AdapterCreator<View, HeaderData> is an unchecked cast. registerHeaderHolderCreator accepts only
 * that type, which keeps the cast consistent for creators added through it. With no listener, taps
 * and long presses reach no one, and with no layout the helper starts from null.
 */
@Suppress("UNCHECKED_CAST")
open class DAContentFeedCollectionAdapter(private val context: Context, layout: DAContentFeedLayout? = null, private var itemClickListener: OnItemClickListener? = null) : SectionedRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Both callbacks have empty default bodies, so an implementation overrides only the gesture it
     * needs.
     */
    interface OnItemClickListener {
        @Suppress("UNUSED_PARAMETER")
        fun onClick(adapter: DAContentFeedCollectionAdapter, resItem: DAContentFeedItem, view: View, indexPath: IndexPath) {

        }
        @Suppress("UNUSED_PARAMETER")
        fun onLongClick(adapter: DAContentFeedCollectionAdapter, resItem: DAContentFeedItem, view: View, indexPath: IndexPath) {

        }
    }

    /**
     * Holder for RESOURCE rows. Callbacks get the item looked up again by index path at click
     * time, so they see the current list content rather than the item that was passed to bind.
     */
    inner class ResourceViewHolder(val view: DestinationStandardTileFoundationViewCell) : BaseViewHolder<DAContentFeedItem.ResourceContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: DAContentFeedItem.ResourceContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            view.setTitle(item.title)
            view.setPlugInfoText(item.plugInfoText)
            // getIsPanorama returns false when the position resolves to no type metadata.
            // Otherwise the layout helper decides by row.
            view.setIsPanorama(getIsPanorama(adapterPosition))
            view.setIconImageURI(item.imagePath)
        }

        override fun onClick(v: View) {
            // A tap is ignored while the adapter position maps to no index path.
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
        }

        /**
         * If the position maps to no index path, the listener is skipped. Returning false reports
         * the long press as not consumed, so the view may also fire its click listener when
         * released.
         */
        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
            return false
        }
    }

    /**
     * Holder for WEB_RESOURCE rows. It binds the same fields as the resource holder.
     */
    inner class WebResourceViewHolder(val view: DestinationStandardTileFoundationViewCell) : BaseViewHolder<DAContentFeedItem.WebResourceContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: DAContentFeedItem.WebResourceContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            // Web-based items fall back to an empty title when theirs is null. Resource, link,
            // camera, quicktour and logos holders pass the title as is.
            view.setTitle(item.title ?: "")
            view.setPlugInfoText(item.plugInfoText)
            view.setIsPanorama(getIsPanorama(adapterPosition))
            view.setIconImageURI(item.imagePath)
        }

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
            return false
        }
    }

    /**
     * Holder for WEB_CATEGORY rows, using the standard tile cell.
     */
    inner class WebCategoryViewHolder(val view: DestinationStandardTileFoundationViewCell) : BaseViewHolder<DAContentFeedItem.WebCategoryContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: DAContentFeedItem.WebCategoryContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            view.setTitle(item.title ?: "")
            view.setPlugInfoText(item.plugInfoText)
            view.setIsPanorama(getIsPanorama(adapterPosition))
            view.setIconImageURI(item.imagePath)
        }

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
            return false
        }
    }

    /**
     * Holder for RANDOM_WEB_RESOURCE rows whose detail flag is false. Rows with the flag set go to
     * RandomDetailWebResourceViewHolder instead.
     */
    inner class RandomWebResourceViewHolder(val view: DestinationStandardTileFoundationViewCell) : BaseViewHolder<DAContentFeedItem.RandomWebResourceContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: DAContentFeedItem.RandomWebResourceContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            view.setTitle(item.title ?: "")
            view.setPlugInfoText(item.plugInfoText)
            view.setIsPanorama(getIsPanorama(adapterPosition))
            view.setIconImageURI(item.imagePath)
        }

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
            return false
        }
    }

    /**
     * Holder for SEARCH_WEB_CONTENT rows, using the standard tile cell.
     */
    inner class SearchWebContentViewHolder(val view: DestinationStandardTileFoundationViewCell) : BaseViewHolder<DAContentFeedItem.SearchWebContentContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: DAContentFeedItem.SearchWebContentContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            view.setTitle(item.title ?: "")
            view.setPlugInfoText(item.plugInfoText)
            view.setIsPanorama(getIsPanorama(adapterPosition))
            view.setIconImageURI(item.imagePath)
        }

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
            return false
        }
    }

    /**
     * Detail variant for random web resources with detail set. It uses the detail tile cell and
     * also fills in the description and, from the item's teaser, the town line.
     */
    inner class RandomDetailWebResourceViewHolder(val view: DestinationStandardDetailTileCollectionViewCell) : BaseViewHolder<DAContentFeedItem.RandomWebResourceContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: DAContentFeedItem.RandomWebResourceContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            view.setTitle(item.title ?: "")
            view.setPlugInfoText(item.plugInfoText)
            view.setIsPanorama(getIsPanorama(adapterPosition))
            view.setIconImageURI(item.imagePath)
            view.setDescriptionText(item.description)
            view.setTownText(item.teaser)
        }

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
            return false
        }
    }

    /**
     * Holder for LINK rows. The listener decides what a tap on the link does.
     */
    inner class LinkViewHolder(val view: DestinationStandardTileFoundationViewCell) : BaseViewHolder<DAContentFeedItem.LinkContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: DAContentFeedItem.LinkContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            view.setTitle(item.title)
            view.setPlugInfoText(item.plugInfoText)
            view.setIsPanorama(getIsPanorama(adapterPosition))
            view.setIconImageURI(item.imagePath)
        }

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
            return false
        }
    }

    /**
     * Holder for CAMERA rows, bound like the other standard tiles.
     */
    inner class CameraViewHolder(val view: DestinationStandardTileFoundationViewCell) : BaseViewHolder<DAContentFeedItem.CameraContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: DAContentFeedItem.CameraContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            view.setTitle(item.title)
            view.setPlugInfoText(item.plugInfoText)
            view.setIsPanorama(getIsPanorama(adapterPosition))
            view.setIconImageURI(item.imagePath)
        }

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
            return false
        }
    }

    /**
     * Holder for QUICKTOUR rows, bound like the other standard tiles.
     */
    inner class QuicktourViewHolder(val view: DestinationStandardTileFoundationViewCell) : BaseViewHolder<DAContentFeedItem.QuicktourContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: DAContentFeedItem.QuicktourContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            view.setTitle(item.title)
            view.setPlugInfoText(item.plugInfoText)
            view.setIsPanorama(getIsPanorama(adapterPosition))
            view.setIconImageURI(item.imagePath)
        }

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
            return false
        }
    }

    /**
     * Holder for LOGOS rows. It shows a list of logos instead of a single image, so it sets no
     * image URI and no panorama flag.
     */
    inner class LogosViewHolder(val view: DALogosTileFoundationViewCell) : BaseViewHolder<DAContentFeedItem.LogosContentFeedItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: DAContentFeedItem.LogosContentFeedItem, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            view.setTitle(item.title)
            view.setPlugInfoText(item.plugInfoText)
            // A LINEAR_VERTICAL layout style maps to list style 1, and any other value maps to 2;
            // a grid-like style, for example, gives 2.
            val listStyle = when (item.layoutStyle) {
                DALayoutStyleType.LINEAR_VERTICAL -> 1
                else -> 2
            }
            // Each logo becomes a cell content made of its icon path and link, kept in the order
            // of item.logos.
            view.updateContent(item.logos.map { DALogosTileViewCell.CellContent(it.iconPath, it.link) }, listStyle)
        }

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
            return false
        }
    }

    /**
     * Holder for UNOWNED rows. Binding only attaches the listeners and sets no title, text or
     * image on the cell.
     */
    inner class UnownedViewHolder(val view: DestinationStandardTileFoundationViewCell) : BaseViewHolder<DAContentFeedableItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: DAContentFeedableItem, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@DAContentFeedCollectionAdapter, getDataSourceContent(indexPath), v, indexPath)
            return false
        }
    }


    /**
     * Reuse identifiers used as keys in registeredHolder; only the header key is defined.
     */
    class CellIdentifier {
        companion object {
            const val Header = "header"
        }
    }

    /**
     * Creators keyed by reuse identifier. The init block fills the header slot, which
     * onCreateHeaderViewHolder reads with a non-null assertion.
     */
    var registeredHolder = mutableMapOf<String, BaseAdapterCreator>()

     /**
      * RANDOM_WEB_DETAIL_RESOURCE is tested before DAContentFeedType.values() is indexed, both
      * when creating and when binding. It must therefore stay outside the range of the enum's
      * ordinals.
      */
     class ViewType {
         companion object {
             const val RANDOM_WEB_DETAIL_RESOURCE = 900
         }

     }

    /**
     * Kotlin runs initializers in declaration order, so this block runs before layoutHelper and
     * dataSourceContent exist. It touches only registeredHolder, which is declared above it.
     */
    init {
        registeredHolder[CellIdentifier.Header] = ContentFeedViewHolderCreator.Header(context)
    }

    private fun registerHolderCreator(creator: BaseAdapterCreator, reuseIdentifier: String) {
        registeredHolder[reuseIdentifier] = creator
    }

    /**
     * Replaces the header creator under the header key. Header holders that already exist keep the
     * creator they were built with.
     */
    fun registerHeaderHolderCreator(creator: AdapterCreator<View, HeaderData>) {
        registerHolderCreator(creator, CellIdentifier.Header)
    }

    /**
     * The helper owns the layout, and dataSourceContent is the item list read from it. Only
     * updateLayout refreshes the two together.
     */
    private var layoutHelper = DAContentFeedLayoutHelper(layout)
    private var dataSourceContent = layoutHelper.getDataSourceContent()
    private var isFromNetwork = false

    /**
     * Only the row is used because getSectionCount returns 1, so the index path's section is
     * ignored. A row outside the list throws IndexOutOfBoundsException.
     */
    fun getDataSourceContent(indexPath: IndexPath): DAContentFeedItem {
        return dataSourceContent[indexPath.row]
    }

    /**
     * The adapter position is resolved to type metadata first. An unmapped position returns false
     * without asking the helper.
     */
    fun getIsPanorama(position: Int): Boolean {
        val typeMeta = getTypeMetaByPosition(position)
        if(typeMeta == null) {
            return false
        } else {
            return layoutHelper.getIsPanorama(typeMeta.indexPath.row)
        }
    }

    open class HeaderData(var title: String?, var subtitle: String?)

    private var headerData: HeaderData? = null

    /**
     * Replaces the header and redraws the whole list. Passing null removes the header on that
     * redraw, because getHeaderViewType then returns null.
     */
    fun updateHeaderData(newObj: HeaderData?) {
        headerData = newObj
        notifyDataSetChanged()
    }

    /**
     * Changes the header without notifying the adapter, so the list shows the change only after
     * the next notification.
     */
    fun setHeaderData(newObj: HeaderData?) {
        headerData = newObj
    }

    /**
     * The helper takes the new layout before dataSourceContent is read from it again, and
     * notifyDataSetChanged comes last so rebinding sees the new items and header. Because header
     * defaults to null, calling with only a layout also removes any header.
     */
    fun updateLayout(layout: DAContentFeedLayout, header:HeaderData? = null, isFromNetwork:Boolean = false) {
        this.isFromNetwork = isFromNetwork
        layoutHelper.updateLayout(layout)
        dataSourceContent = layoutHelper.getDataSourceContent()
        headerData = header
        notifyDataSetChanged()
    }

    /**
     * The section argument is ignored and the full list size is returned; with one section, that
     * is the whole feed.
     */
    override fun getItemCount(section: Int): Int {
        return dataSourceContent.size
    }

    /**
     * For example, a LINK row arrives as LINK's ordinal, indexes values() back to LINK and gets a
     * LinkViewHolder on a standard tile cell. The sentinel 900 is checked first because it is not
     * an ordinal.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ViewType.RANDOM_WEB_DETAIL_RESOURCE) {
            return RandomDetailWebResourceViewHolder(DestinationStandardDetailTileCollectionViewCell(parent.context))
        }
        return when(DAContentFeedType.values()[viewType]) {
            DAContentFeedType.WEB_RESOURCE -> WebResourceViewHolder(DestinationStandardTileCollectionViewCell(parent.context))
            DAContentFeedType.WEB_CATEGORY -> WebCategoryViewHolder(DestinationStandardTileCollectionViewCell(parent.context))
            DAContentFeedType.RANDOM_WEB_RESOURCE -> RandomWebResourceViewHolder(DestinationStandardTileCollectionViewCell(parent.context))
            DAContentFeedType.SEARCH_WEB_CONTENT -> SearchWebContentViewHolder(DestinationStandardTileCollectionViewCell(parent.context))
            DAContentFeedType.RESOURCE -> ResourceViewHolder(DestinationStandardTileCollectionViewCell(parent.context))
            DAContentFeedType.LINK -> LinkViewHolder(DestinationStandardTileCollectionViewCell(parent.context))
            DAContentFeedType.CAMERA -> CameraViewHolder(DestinationStandardTileCollectionViewCell(parent.context))
            DAContentFeedType.QUICKTOUR -> QuicktourViewHolder(DestinationStandardTileCollectionViewCell(parent.context))
            DAContentFeedType.LOGOS -> LogosViewHolder(DALogosTileViewCell(parent.context))
            DAContentFeedType.UNOWNED -> UnownedViewHolder(DestinationStandardTileCollectionViewCell(parent.context))
            else -> throw IllegalStateException("Illegal view type")
        }
    }

    /**
     * The view type selects both the holder cast and the item cast, so it must come from
     * getItemViewType for this same row. A mismatch throws ClassCastException.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, viewType: Int, indexPath: IndexPath) {
        val item = getDataSourceContent(indexPath)
        if (viewType == ViewType.RANDOM_WEB_DETAIL_RESOURCE) {
            (holder as RandomDetailWebResourceViewHolder).bind(item as DAContentFeedItem.RandomWebResourceContentFeedItem)
            return
        }

        when (DAContentFeedType.values()[viewType]) {
            DAContentFeedType.WEB_RESOURCE -> (holder as WebResourceViewHolder).bind(item as DAContentFeedItem.WebResourceContentFeedItem)
            DAContentFeedType.WEB_CATEGORY -> (holder as WebCategoryViewHolder).bind(item as DAContentFeedItem.WebCategoryContentFeedItem)
            DAContentFeedType.RANDOM_WEB_RESOURCE -> (holder as RandomWebResourceViewHolder).bind(item as DAContentFeedItem.RandomWebResourceContentFeedItem)
            DAContentFeedType.SEARCH_WEB_CONTENT -> (holder as SearchWebContentViewHolder).bind(item as DAContentFeedItem.SearchWebContentContentFeedItem)
            DAContentFeedType.RESOURCE -> (holder as ResourceViewHolder).bind(item as DAContentFeedItem.ResourceContentFeedItem)
            DAContentFeedType.LINK -> (holder as LinkViewHolder).bind(item as DAContentFeedItem.LinkContentFeedItem)
            DAContentFeedType.CAMERA -> (holder as CameraViewHolder).bind(item as DAContentFeedItem.CameraContentFeedItem)
            DAContentFeedType.QUICKTOUR -> (holder as QuicktourViewHolder).bind(item as DAContentFeedItem.QuicktourContentFeedItem)
            DAContentFeedType.LOGOS -> (holder as LogosViewHolder).bind(item as DAContentFeedItem.LogosContentFeedItem)
            DAContentFeedType.UNOWNED -> (holder as UnownedViewHolder).bind(item)
            else -> throw IllegalStateException("the holder is neither 0 nor 1")
        }
    }

    /**
     * Only section 0 can have a header. Any other section throws.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup, section: Int): RecyclerView.ViewHolder {
        when(section) {
            0 -> {
                // The non-null assertion relies on the header entry stored by init or replaced
                // through registerHeaderHolderCreator.
                val creator = registeredHolder[CellIdentifier.Header]!! as AdapterCreator<View, HeaderData>
                val view = creator.createView(parent)
                // will throw exception if the value is wrong
                return HeaderViewHolder(view, creator)
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, viewType: Int, section: Int) {
        when(section) {
            // headerData!! relies on getHeaderViewType offering a header only while headerData is
            // non-null.
            0 -> (holder as HeaderViewHolder).bind(headerData!!)
            else -> throw IllegalArgumentException("Unsupported section number")
        }
    }

    /**
     * bind first lets the base class fill the view through the creator, then attaches listeners.
     * Those listeners do nothing and leave long presses unconsumed.
     */
    inner class HeaderViewHolder(view: View, creator: AdapterCreator<View, HeaderData>) : ReusableBaseViewHolder<View, HeaderData>(view, creator), View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: HeaderData) {
            super.bind(item)
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {

        }

        override fun onLongClick(v: View): Boolean {
            return false
        }
    }

    /**
     * For example, a random web resource with detail = true yields 900, while the same item with
     * detail = false yields its type's ordinal, so the two share the list but get different cells.
     */
    override fun getItemViewType(row: Int, section: Int): Int {
        val item = dataSourceContent[row]
        if(item is DAContentFeedItem.RandomWebResourceContentFeedItem && item.detail) {
            return ViewType.RANDOM_WEB_DETAIL_RESOURCE
        }
        return dataSourceContent[row].type.ordinal
    }

    /**
     * Section 0 gets header view type 0 only while headerData is set. Returning null shows no
     * header.
     */
    override fun getHeaderViewType(section: Int): Int? {
        if(section == 0 && headerData != null) {
            return 0
        }
        return null
    }

    /**
     * The whole feed is one section, which is why rows are read by index alone everywhere.
     */
    override fun getSectionCount(): Int {
        return 1
    }
}
