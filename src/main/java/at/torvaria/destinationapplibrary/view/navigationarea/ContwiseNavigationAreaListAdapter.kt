/*
 * Shows a DANavigationAreaLayout as a sectioned list. Each entry of layout.lines becomes a section
 * and each of its items a row, with a page header above the first section and a plain section
 * header above the others. updateLayout, which the constructor also runs when given a layout,
 * stores the layout, builds HeaderData from its title and subtitle, and refreshes the list. For
 * each row, getItemViewType turns the item's DANavigationAreaType into its ordinal, and
 * onCreateItemViewHolder and onBindItemViewHolder map that number back to pick one of five
 * StandardCollectionViewCell holders. Taps and long presses resolve the holder's adapter position
 * to an IndexPath, look the item up in the same layout and pass it to the optional
 * OnItemClickListener.
 */
package at.torvaria.destinationapplibrary.view.navigationarea

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.torvaria.baselibrary.extenstion.inflate
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.AdapterCreator
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.BaseAdapterCreator
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.IndexPath
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.ReusableBaseViewHolder
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.SectionedRecyclerViewAdapter
import at.torvaria.baselibrary.view.adapter.BaseViewHolder
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaItem
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaLayout
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaType
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreableItem
import at.torvaria.destinationapplibrary.databinding.LayoutHomeHeaderBinding

class ContwiseNavigationAreaListAdapter : SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * With no arguments there is no layout and nothing is registered under the header key. The
     * list has zero sections until updateLayout runs, and registerHeaderHolderCreator must be
     * called before a first-section header is created, or the !! in onCreateHeaderViewHolder
     * throws.
     */
    constructor() : super()

    constructor(
        context: Context,
        layout: DANavigationAreaLayout? = null,
        itemClickListener: OnItemClickListener? = null
    ) {
        this.context = context
        this.layout = layout
        // A given layout also gives the header its data, as updateLayout does.
        layout?.let { updateLayout(it) }
        this.itemClickListener = itemClickListener

        // This runs after updateLayout, and the header creator is looked up only when a header
        // view is created, so a later registerHeaderHolderCreator call replaces this default under
        // the same key.
        registerHolderCreator(
            NavigationAreaListViewHolderCreator.Header(context),
            reuseIdentifier = CellIdentifier.Header
        )
    }

    /**
     * These values are the header view types getHeaderViewType returns: 0 for the page header and 1
     * for the section header.
     */
    class ViewType {
        companion object {
            const val HEADER = 0
            const val SECTION_HEADER = 1
        }
    }

    /**
     * Both callbacks have empty default bodies, so an implementer overrides only the ones it
     * needs.
     */
    interface OnItemClickListener {
        fun onClick(
            adapter: ContwiseNavigationAreaListAdapter,
            resItem: DANavigationAreaItem,
            view: View,
            indexPath: IndexPath
        ) {
        }

        fun onLongClick(
            adapter: ContwiseNavigationAreaListAdapter,
            resItem: DANavigationAreaItem,
            view: View,
            indexPath: IndexPath
        ) {
        }
    }

    /**
     * updateLayout builds this from layout.title and layout.subTitle. Either may be null and is
     * handed to the header's text views as is.
     */
    data class HeaderData(
        var title: String?,
        var subtitle: String?
    )

    /**
     * The four typed holders (WebResource, WebCategory, Resource, Link) differ only in the item
     * subclass they accept. Each binds the title, with an empty string in place of a null title.
     */
    inner class WebResourceViewHolder(
        val view: StandardCollectionViewCell
    ) :
        BaseViewHolder<DANavigationAreaItem.WebResourceNavigationAreaItem>(view), View.OnClickListener,
        View.OnLongClickListener {

        override fun onClick(v: View) {
            // adapterPosition can be NO_POSITION while a change is pending; such a tap is ignored.
            val indexPath = getIndexPathOfPosition(this.adapterPosition) ?: return
            // The item is read from this.layout at tap time, so after updateLayout it is whatever
            // now sits at that index path.
            itemClickListener?.onClick(
                this@ContwiseNavigationAreaListAdapter,
                this@ContwiseNavigationAreaListAdapter.getDataSourceContent(indexPath),
                v,
                indexPath
            )
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(this.adapterPosition) ?: return false
            itemClickListener?.onLongClick(
                this@ContwiseNavigationAreaListAdapter,
                this@ContwiseNavigationAreaListAdapter.getDataSourceContent(indexPath),
                v,
                indexPath
            )
            // Returning false reports the long press as not consumed, so Android may still deliver
            // onClick for the same press when the finger lifts.
            return false
        }

        override fun bind(
            item: DANavigationAreaItem.WebResourceNavigationAreaItem, renderType: Int
        ) {
            // Listeners are set again on every bind. The holder itself is the listener, so a
            // recycled cell always reports the holder's current position.
            this.view.setOnLongClickListener(this)
            this.view.setOnClickListener(this)

            this.view.setTitle(item.title ?: "")
        }
    }

    inner class WebCategoryViewHolder(
        val view: StandardCollectionViewCell
    ) :
        BaseViewHolder<DANavigationAreaItem.WebCategoryNavigationAreaItem>(view), View.OnClickListener,
        View.OnLongClickListener {

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(this.adapterPosition) ?: return
            itemClickListener?.onClick(
                this@ContwiseNavigationAreaListAdapter,
                this@ContwiseNavigationAreaListAdapter.getDataSourceContent(indexPath),
                v,
                indexPath
            )
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(this.adapterPosition) ?: return false
            itemClickListener?.onLongClick(
                this@ContwiseNavigationAreaListAdapter,
                this@ContwiseNavigationAreaListAdapter.getDataSourceContent(indexPath),
                v,
                indexPath
            )
            return false
        }

        override fun bind(
            item: DANavigationAreaItem.WebCategoryNavigationAreaItem, renderType: Int
        ) {
            this.view.setOnLongClickListener(this)
            this.view.setOnClickListener(this)

            this.view.setTitle(item.title ?: "")
        }
    }

    inner class ResourceViewHolder(
        val view: StandardCollectionViewCell
    ) :
        BaseViewHolder<DANavigationAreaItem.ResourceNavigationAreaItem>(view), View.OnClickListener,
        View.OnLongClickListener {

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(this.adapterPosition) ?: return
            itemClickListener?.onClick(
                this@ContwiseNavigationAreaListAdapter,
                this@ContwiseNavigationAreaListAdapter.getDataSourceContent(indexPath),
                v,
                indexPath
            )
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(this.adapterPosition) ?: return false
            itemClickListener?.onLongClick(
                this@ContwiseNavigationAreaListAdapter,
                this@ContwiseNavigationAreaListAdapter.getDataSourceContent(indexPath),
                v,
                indexPath
            )
            return false
        }

        override fun bind(
            item: DANavigationAreaItem.ResourceNavigationAreaItem, renderType: Int
        ) {
            this.view.setOnLongClickListener(this)
            this.view.setOnClickListener(this)

            this.view.setTitle(item.title ?: "")
        }
    }

    inner class LinkViewHolder(
        val view: StandardCollectionViewCell
    ) :
        BaseViewHolder<DANavigationAreaItem.LinkNavigationAreaItem>(view), View.OnClickListener,
        View.OnLongClickListener {

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(this.adapterPosition) ?: return
            itemClickListener?.onClick(
                this@ContwiseNavigationAreaListAdapter,
                this@ContwiseNavigationAreaListAdapter.getDataSourceContent(indexPath),
                v,
                indexPath
            )
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(this.adapterPosition) ?: return false
            itemClickListener?.onLongClick(
                this@ContwiseNavigationAreaListAdapter,
                this@ContwiseNavigationAreaListAdapter.getDataSourceContent(indexPath),
                v,
                indexPath
            )
            return false
        }

        override fun bind(item: DANavigationAreaItem.LinkNavigationAreaItem, renderType: Int) {
            this.view.setOnLongClickListener(this)
            this.view.setOnClickListener(this)

            this.view.setTitle(item.title ?: "")
        }
    }

    /**
     * This holder accepts the wider DANavigationAreableItem. bind only wires the listeners and
     * sets no title on the cell.
     */
    inner class UnownedViewHolder(
        val view: StandardCollectionViewCell
    ) :
        BaseViewHolder<DANavigationAreableItem>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            val indexPath = getIndexPathOfPosition(this.adapterPosition) ?: return
            itemClickListener?.onClick(
                this@ContwiseNavigationAreaListAdapter,
                this@ContwiseNavigationAreaListAdapter.getDataSourceContent(indexPath),
                v,
                indexPath
            )
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(this.adapterPosition) ?: return false
            itemClickListener?.onLongClick(
                this@ContwiseNavigationAreaListAdapter,
                this@ContwiseNavigationAreaListAdapter.getDataSourceContent(indexPath),
                v,
                indexPath
            )
            return false
        }

        override fun bind(item: DANavigationAreableItem, renderType: Int) {
            this.view.setOnLongClickListener(this)
            this.view.setOnClickListener(this)
        }
    }

    /**
     * Section headers carry no data and are bound with Unit. Their click and long-click handlers
     * do nothing.
     */
    inner class SectionHeaderViewHolder(
        val view: View
    ) :
        BaseViewHolder<Unit>(view), View.OnClickListener, View.OnLongClickListener {
        override fun onClick(v: View) {
        }

        override fun onLongClick(v: View): Boolean {
            return false
        }

        override fun bind(item: Unit, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
        }
    }

    inner class HeaderViewHolder(
        view: View, creator: AdapterCreator<View, HeaderData>
    ) :
        ReusableBaseViewHolder<View, HeaderData>(view, creator), View.OnClickListener,
        View.OnLongClickListener {
        override fun onClick(v: View) {}

        override fun onLongClick(v: View): Boolean {
            return false
        }

        override fun bind(item: HeaderData) {
            super.bind(item)

            view.setOnLongClickListener(this)
            view.setOnClickListener(this)

            // Binding looks up textViewTitle and textViewSubtitle inside the creator's view, so a
            // custom header creator must build a view containing both, or the binding call throws.
            LayoutHomeHeaderBinding.bind(view).apply {
                textViewTitle.text = item.title
                textViewSubtitle.text = item.subtitle
            }
        }
    }

    /**
     * This is the key under which the page-header creator is stored in registeredHolder.
     */
    class CellIdentifier {
        companion object {
            const val Header = "header"
        }
    }

    private var context: Context? = null
    private var itemClickListener: OnItemClickListener? = null

    /**
     * Maps a reuse identifier to a view creator, and registering the same identifier again
     * replaces the entry. The only key this adapter reads is CellIdentifier.Header.
     */
    var registeredHolder =
        mutableMapOf<String, BaseAdapterCreator>()

    private fun registerHolderCreator(creator: BaseAdapterCreator, reuseIdentifier: String) {
        registeredHolder[reuseIdentifier] = creator
    }

    /**
     * Replaces the page-header creator. onCreateHeaderViewHolder reads the map each time it builds
     * the first section's header, so headers created afterwards use the new creator.
     */
    fun registerHeaderHolderCreator(creator: AdapterCreator<View, HeaderData>) {
        registerHolderCreator(creator, reuseIdentifier = CellIdentifier.Header)
    }

    /**
     * This stays null until updateLayout runs. While it is null, getHeaderViewType reports the
     * section-header type even for section 0.
     */
    private var headerData: HeaderData? = null

    /**
     * This is the single source for section counts, row counts, view types and click lookups. It
     * is replaced only through the constructor or updateLayout.
     */
    private var layout: DANavigationAreaLayout? = null

    private fun getDataSourceContent(indexPath: IndexPath): DANavigationAreaItem {
        // For example, section 1 and row 2 return lines[1].items[2]. The !! holds because index
        // paths exist only for rows counted by getItemCount, which gives 0 while layout is null.
        return this.layout!!.lines[indexPath.section].items[indexPath.row]
    }

    override fun getSectionCount(): Int {
        return this.layout?.lines?.size ?: 0
    }

    override fun getItemCount(section: Int): Int {
        // For example, a layout with three lines whose second line has four items gives
        // getSectionCount 3 and getItemCount(1) 4. The safe calls only cover a null layout, and a
        // section index beyond the lines still fails in get.
        return this.layout?.lines?.get(section)?.items?.size ?: 0
    }

    override fun onCreateItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // viewType is the ordinal from getItemViewType, and values()[viewType] turns it back into
        // the constant, so a WEB_CATEGORY item gets a WebCategoryViewHolder. A number outside the
        // enum's range fails in the array lookup before the when is reached.
        return when (DANavigationAreaType.values()[viewType]) {
            DANavigationAreaType.LINK -> {
                LinkViewHolder(StandardCollectionViewCell(parent.context))
            }
            DANavigationAreaType.WEB_CATEGORY -> {
                WebCategoryViewHolder(StandardCollectionViewCell(parent.context))
            }
            DANavigationAreaType.WEB_RESOURCE -> {
                WebResourceViewHolder(StandardCollectionViewCell(parent.context))
            }
            DANavigationAreaType.RESOURCE -> {
                ResourceViewHolder(StandardCollectionViewCell(parent.context))
            }
            DANavigationAreaType.UNOWNED -> {
                UnownedViewHolder(StandardCollectionViewCell(parent.context))
            }
            else -> {
                // This is reached only for a DANavigationAreaType constant not listed above.
                throw kotlin.IllegalStateException("Illegal view type")
            }
        }
    }

    override fun onBindItemViewHolder(
        holder: RecyclerView.ViewHolder,
        viewType: Int,
        indexPath: IndexPath
    ) {
        val item = this.getDataSourceContent(indexPath)

        // The casts assume an item's class matches its type field. An item whose type says LINK
        // but is another subclass throws ClassCastException here. UNOWNED passes the item uncast
        // because its holder takes DANavigationAreableItem.
        when (DANavigationAreaType.values()[viewType]) {
            DANavigationAreaType.LINK -> {
                (holder as LinkViewHolder).bind(item as DANavigationAreaItem.LinkNavigationAreaItem)
            }
            DANavigationAreaType.WEB_CATEGORY -> {
                (holder as WebCategoryViewHolder).bind(item as DANavigationAreaItem.WebCategoryNavigationAreaItem)
            }
            DANavigationAreaType.WEB_RESOURCE -> {
                (holder as WebResourceViewHolder).bind(item as DANavigationAreaItem.WebResourceNavigationAreaItem)
            }
            DANavigationAreaType.RESOURCE -> {
                (holder as ResourceViewHolder).bind(item as DANavigationAreaItem.ResourceNavigationAreaItem)
            }
            DANavigationAreaType.UNOWNED -> {
                (holder as UnownedViewHolder).bind(item)
            }
            else -> {
                throw IllegalStateException("the holder is neither 0 nor 1")
            }
        }
    }

    override fun onCreateHeaderViewHolder(
        parent: ViewGroup,
        section: Int
    ): RecyclerView.ViewHolder {
        // The holder is chosen by section number, not by getHeaderViewType. Section 0 always gets
        // the page header from the registered creator, and every other section inflates
        // navigationarea_sectionheader.
        when (section) {
            0 -> {
                // The cast is unchecked, and the !! throws if nothing is registered under the
                // header key.
                val creator =
                    registeredHolder[CellIdentifier.Header]!! as AdapterCreator<View, HeaderData>
                return HeaderViewHolder(
                    creator.createView(parent),
                    creator
                )
            }
            else -> {
                return SectionHeaderViewHolder(parent.inflate(R.layout.navigationarea_sectionheader, false))
            }
        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, viewType: Int, section: Int) {
        when (section) {
            // headerData is set whenever there is a layout: updateLayout sets both, and the
            // constructor hands a given layout to it.
            0 -> {
                (holder as HeaderViewHolder).bind(headerData!!)
            }
            else -> {
                (holder as SectionHeaderViewHolder).bind(Unit)
            }
        }
    }

    override fun getItemViewType(row: Int, section: Int): Int {
        // The !! holds because rows exist only while a layout is set. The ordinal ties view-type
        // numbers to the enum's declaration order, and creation and binding both use the same
        // mapping back.
        val item = this.layout!!.lines[section].items[row]

        return item.type.ordinal
    }

    // The first section shows the page header once header data is set; all others use the section header.
    override fun getHeaderViewType(section: Int): Int? {
        return if (section == 0 && headerData != null) {
            ViewType.HEADER
        } else {
            ViewType.SECTION_HEADER
        }
    }

    private fun setHeaderData(newObj: HeaderData?) {
        headerData = newObj
        // This asks RecyclerView to rebind adapter position 0. Within updateLayout, the
        // notifyDataSetChanged that follows rebinds every position anyway.
        notifyItemChanged(0)
    }

    /**
     * Each call replaces the whole data set without diffing, so all rows and headers are rebound.
     * HeaderData is rebuilt every time, so a layout with null title and subtitle still gives
     * non-null headerData, and the page header shows empty text.
     */
    fun updateLayout(layout: DANavigationAreaLayout) {
        this.layout = layout

        setHeaderData(HeaderData(
            title = layout.title,
            subtitle = layout.subTitle
        ))

        notifyDataSetChanged()
    }

}
