/*
 * Shows a flat list of Category nodes in a single section of a sectioned RecyclerView, with an
 * optional header row above them. Header and item views come from creators stored by reuse
 * identifier. The defaults are registered at construction, and the register methods can replace
 * them for views created later. updateContent swaps in a whole list and redraws, while
 * setHeaderData makes the header appear or change. Clicks on item rows are mapped back through the
 * section index path to the list and passed to the optional listener.
 */
package at.torvaria.destinationapplibrary.view.category

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.baselibrary.dao.Category
import at.torvaria.baselibrary.util.NodeBox
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.AdapterCreator
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.BaseAdapterCreator
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.IndexPath
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.ReusableBaseViewHolder
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.SectionedRecyclerViewAdapter

class CategoryAdapter(
    var context: Context,
    private var itemClickListener: OnItemClickListener? = null
) : SectionedRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    class CellIdentifier {
        companion object {
            const val Header = "header"
            const val ITEM = "item"
        }
    }

    data class HeaderData(
        var title: String?,
        var subtitle: String?
    )

    /**
     * Stays null until setHeaderData is first called. Until then getHeaderViewType reports no
     * header, so no header row exists.
     */
    private var headerData: HeaderData? = null

    fun setHeaderData(data: HeaderData) {
        // The first header data adds the header row; later data changes it.
        val isNewHeader = headerData == null
        headerData = data
        // The section header sits before its items, so it is at position 0. The first call must
        // insert, because no header row existed yet.
        if (isNewHeader) this.notifyItemInserted(0) else this.notifyItemChanged(0)
    }

    /**
     * itemCat keeps a private copy of the last list. Row counts, binding and clicks all read
     * itemCatFiltered, which updateContent sets to the caller's own list.
     */
    private var itemCat: MutableList<NodeBox<Category>> = java.util.ArrayList()
    private var itemCatFiltered: List<NodeBox<Category>> = listOf()


    /**
     * The create methods look up creators by identifier and cast them. Each entry must therefore
     * take the data type of its identifier: HeaderData for the header and NodeBox<Category> for
     * items.
     */
    var registeredHolder: MutableMap<String, BaseAdapterCreator> = mutableMapOf()

    init {
        registerHolderCreator(CategoryViewHolderCreator.Header(context), CellIdentifier.Header)
        registerHolderCreator(CategoryViewHolderCreator.Item(context), CellIdentifier.ITEM)
    }

    fun registerHeaderHolderCreator(creator: AdapterCreator<View, HeaderData>) {
        registerHolderCreator(creator, CellIdentifier.Header)
    }

    fun registerItemHolderCreator(creator: AdapterCreator<View, NodeBox<Category>>) {
        registerHolderCreator(creator, CellIdentifier.ITEM)
    }

    /**
     * Registering again under the same identifier replaces the earlier creator.
     */
    private fun registerHolderCreator(
        creator: BaseAdapterCreator,
        reuseIdentifier: String,
    ) {
        registeredHolder[reuseIdentifier] = creator
    }

    fun updateContent(itemCat: List<NodeBox<Category>>) {
        this.itemCat = ArrayList(itemCat)
        this.itemCatFiltered = itemCat
        this.notifyDataSetChanged()
    }

    /**
     * Both callbacks do nothing by default, so a listener overrides only the ones it needs.
     */
    interface OnItemClickListener {
        fun onClick(
            adapter: CategoryAdapter,
            itemCat: NodeBox<Category>,
            view: View,
            indexPath: IndexPath
        ) {
        }

        fun onLongClick(
            adapter: CategoryAdapter,
            itemCat: NodeBox<Category>,
            view: View,
            indexPath: IndexPath
        ) {
        }
    }


    inner class CategoryViewHolder(
        itemView: View,
        viewHolderCreator: AdapterCreator<View, NodeBox<Category>>
    ) :
        ReusableBaseViewHolder<View, NodeBox<Category>>(itemView, viewHolderCreator),
        View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: NodeBox<Category>) {
            super.bind(item)
            // Listeners are set again on every bind because holders are reused for other rows.
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The adapter position also counts the header row, so it is turned into an index path
            // to get the row in the list. A position with no index path ends the click without
            // calling the listener.
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@CategoryAdapter, itemCatFiltered[indexPath.row], v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@CategoryAdapter, itemCatFiltered[indexPath.row], v, indexPath)
            // Returns true even with no listener, so the long press is consumed and no ordinary
            // click follows it.
            return true
        }
    }

    inner class HeaderViewHolder(
        itemView: View,
        viewHolderCreator: AdapterCreator<View, HeaderData>,
    ) :
        ReusableBaseViewHolder<View, HeaderData>(itemView, viewHolderCreator),
        View.OnClickListener, View.OnLongClickListener {

        override fun bind(item: HeaderData) {
            super.bind(item)
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
        }

        /**
         * Header taps are ignored.
         */
        override fun onClick(v: View) {
        }

        /**
         * Returning false leaves the long press unhandled.
         */
        override fun onLongClick(v: View): Boolean {
            return false
        }
    }


    override fun getItemCount(section: Int): Int {
        // The one section holds every item, so the section argument is not used.
        return itemCatFiltered.size
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The creator is read from the map at creation time, so a creator registered earlier
        // through registerItemHolderCreator is used here.
        val viewCreator = registeredHolder[CellIdentifier.ITEM]!! as AdapterCreator<View, NodeBox<Category>>
        val v = viewCreator.createView(parent)
        return CategoryViewHolder(v, viewCreator)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, viewType: Int, indexPath: IndexPath) {
        val categoryViewHolder = holder as CategoryViewHolder
        categoryViewHolder.bind(itemCatFiltered[indexPath.row])
    }

    override fun getSectionCount(): Int = 1

    override fun onCreateHeaderViewHolder(parent: ViewGroup, section: Int): RecyclerView.ViewHolder? {
        return when (section) {
            0 -> {
                val viewCreator = registeredHolder[CellIdentifier.Header]!! as AdapterCreator<View, HeaderData>
                val v = viewCreator.createView(parent)
                HeaderViewHolder(v, viewCreator)
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, viewType: Int, section: Int) {
        when (section) {
            // headerData must be set here. A header row exists only after setHeaderData, because
            // getHeaderViewType returns null until then.
            0 -> (holder as HeaderViewHolder).bind(headerData!!)
            else -> throw IllegalArgumentException("Unsupported section number")
        }
    }

    /**
     * All item rows share view type 0.
     */
    override fun getItemViewType(row: Int, section: Int): Int = 0

    /**
     * This ties the header row to section 0 and to header data being present, which matches the
     * insert at position 0 in setHeaderData.
     */
    override fun getHeaderViewType(sectionPosition: Int) = if (sectionPosition == 0 && headerData != null) 0 else null

}
