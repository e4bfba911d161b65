/*
 * Feeds a one-section sectioned RecyclerView with category rows, then resource rows, plus an
 * optional header row. The update methods replace the lists and redraw everything. A row's view
 * type comes from comparing its row with the filtered category count. Views are made and filled by
 * creators kept in registeredHolder under string keys; the init block registers the defaults. Each
 * holder maps its adapter position back to an index path and passes the matching item to the
 * optional click listener.
 */
package at.torvaria.destinationapplibrary.view.resourcecategory

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.torvaria.baselibrary.dao.Category
import at.torvaria.baselibrary.dao.model.resource.Resource
import at.torvaria.baselibrary.util.NodeBox
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.AdapterCreator
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.BaseAdapterCreator
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.IndexPath
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.ReusableBaseViewHolder
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.SectionedRecyclerViewAdapter

class ResourceCategoryAdapter(var context: Context, private var itemClickListener: OnItemClickListener? = null): SectionedRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Only the filtered list is read when counting, typing, binding and clicking rows; an update
     * sets both lists to the same content.
     */
    private var itemCat = listOf<NodeBox<Category>>()
    private var itemCatFiltered = listOf<NodeBox<Category>>()

    /**
     * Resources fill the rows after all categories; as with categories, only the filtered list is
     * read.
     */
    private var itemRes = listOf<Resource>()
    private var itemResFiltered = listOf<Resource>()


    /**
     * Stays null until setHeaderData runs, and until then getHeaderViewType reports no header for
     * section 0.
     */
    private var headerData: HeaderData? = null

    companion object {
        /**
         * Returned by getItemViewType and switched on in onCreateItemViewHolder and
         * onBindItemViewHolder; any other value throws there.
         */
        const val CATEGORY_TYPE = 0
        const val RESOURCE_TYPE = 1
    }

    /**
     * Keys into registeredHolder, one for each kind of row.
     */
    class CellIdentifier {
        companion object {
            const val Header = "header"
            const val Category = "category"
            const val Resource = "resource"
        }
    }

    /**
     * A second registration under the same key replaces the first. The create methods read entries
     * with !!, so a missing key throws.
     */
    var registeredHolder = mutableMapOf<String, BaseAdapterCreator>()

    data class HeaderData(var title: String?, var subtitle: String?)

    /**
     * Registering the defaults here lets the !! lookups find an entry. A creator registered later
     * is used only by holders created after that, because each holder keeps the creator it was
     * built with.
     */
    init {
        registerHeaderHolderCreator(ResourceCategoryViewHolderCreator.Header(context))
        registerCategoryHolderCreator(ResourceCategoryViewHolderCreator.Category(context))
        registerResourceHolderCreator(ResourceCategoryViewHolderCreator.Resource(context))
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the overloads it
     * needs; the overload called depends on whether a category or a resource row was touched.
     */
    interface OnItemClickListener {
        fun onClick(adapter: ResourceCategoryAdapter, itemCat: NodeBox<Category>, view: View, indexPath: IndexPath) {}
        fun onClick(adapter: ResourceCategoryAdapter, itemRes: Resource, view: View, indexPath: IndexPath) {}

        fun onLongClick(adapter: ResourceCategoryAdapter, itemCat: NodeBox<Category>, view: View, indexPath: IndexPath) {}
        fun onLongClick(adapter: ResourceCategoryAdapter, itemRes: Resource, view: View, indexPath: IndexPath) {}
    }

    inner class HeaderViewHolder(view: View, creator: AdapterCreator<View, HeaderData>):
        ReusableBaseViewHolder<View, HeaderData>(view, creator), View.OnClickListener, View.OnLongClickListener {

        /**
         * Returning false leaves the long press unhandled; header clicks do nothing.
         */
        override fun onLongClick(v: View): Boolean {
            return false
        }

        override fun onClick(v: View) {
        }

        /**
         * Listeners are set again on each bind, and each call replaces the previous listener.
         */
        override fun bind(item: HeaderData) {
            super.bind(item)
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
        }
    }

    inner class CategoryViewHolder(view: View, creator: AdapterCreator<View, NodeBox<Category>>): ReusableBaseViewHolder<View, NodeBox<Category>>(view, creator), View.OnClickListener, View.OnLongClickListener {
        override fun onClick(v: View) {

            // Categories come before resources, so the row indexes the filtered category list
            // directly.
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            itemClickListener?.onClick(this@ResourceCategoryAdapter,
                itemCatFiltered[indexPath.row], v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {

            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@ResourceCategoryAdapter,
                itemCatFiltered[indexPath.row], v, indexPath)
            // Returns true even when no listener is set, so the long press is always consumed and
            // no click follows it.
            return true
        }

        override fun bind(item: NodeBox<Category>) {
            super.bind(item)
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
        }
    }

    inner class ResourceViewHolder(view: View, creator: AdapterCreator<View, Resource>): ReusableBaseViewHolder<View, Resource>(view, creator), View.OnClickListener, View.OnLongClickListener {
        override fun onClick(v: View) {

            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return
            // The row lies past the category rows, so getSuitableIndex subtracts the category
            // count: with 3 categories, row 5 reads resource index 2.
            itemClickListener?.onClick(this@ResourceCategoryAdapter,
                itemResFiltered[getSuitableIndex(indexPath.row)], v, indexPath)
        }

        override fun onLongClick(v: View): Boolean {
            val indexPath = getIndexPathOfPosition(adapterPosition) ?: return false
            itemClickListener?.onLongClick(this@ResourceCategoryAdapter,
                itemResFiltered[getSuitableIndex(indexPath.row)], v, indexPath)
            return true
        }

        override fun bind(item: Resource) {
            super.bind(item)
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
        }
    }

    fun registerHeaderHolderCreator(creator: AdapterCreator<View, HeaderData>) {
        registerHolderCreator(creator, CellIdentifier.Header)
    }

    fun registerCategoryHolderCreator(creator: AdapterCreator<View, NodeBox<Category>>) {
        registerHolderCreator(creator, CellIdentifier.Category)
    }

    fun registerResourceHolderCreator(creator: AdapterCreator<View, Resource>) {
        registerHolderCreator(creator, CellIdentifier.Resource)
    }

    private fun registerHolderCreator(creator: BaseAdapterCreator, reuseIdentifier: String) {
        registeredHolder[reuseIdentifier] = creator
    }

    /**
     * itemRes gets a copy, while itemResFiltered holds the caller's list itself. A full refresh
     * follows because every resource row may move.
     */
    fun updateResource(itemRes: List<Resource>) {
        this.itemRes = itemRes.toMutableList()
        itemResFiltered = itemRes
        notifyDataSetChanged()
    }

    /**
     * A new category count shifts every resource row, which is why the whole data set is
     * refreshed.
     */
    fun updateCategory(itemCat: List<NodeBox<Category>>, isRoot: Boolean = false) {
        this.itemCat = itemCat.toMutableList()
        itemCatFiltered = itemCat
        notifyDataSetChanged()
    }

    fun setHeaderData(data: HeaderData) {
        // The first header data adds the header row; later data changes it.
        val isNewHeader = headerData == null
        headerData = data
        if (isNewHeader) notifyItemInserted(0) else notifyItemChanged(0)
    }

    // Categories come first, resources follow; maps a row to its index in the matching list.
    private fun getSuitableIndex(row: Int): Int {
        // With 2 categories, rows 0 and 1 return 0 and 1, and row 4 returns resource index 2.
        return if( row >= itemCatFiltered.size) {
            row - itemCatFiltered.size
        } else {
            row
        }
    }

    override fun getItemCount(section: Int): Int {
        // The section argument is ignored because there is only one section; 2 categories and 3
        // resources give 5 item rows.
        return itemCatFiltered.size + itemResFiltered.size
    }

    override fun getItemViewType(row: Int, section: Int): Int {
        // With 2 categories, rows 0 and 1 are CATEGORY_TYPE and rows from 2 on are RESOURCE_TYPE.
        return if(row < itemCatFiltered.size) CATEGORY_TYPE else RESOURCE_TYPE
    }

    override fun getHeaderViewType(section: Int): Int? {
        // Returns 0 as the header type only once header data exists, and null before that.
        return if(section == 0 && headerData != null)0 else null
    }

    override fun getSectionCount(): Int {
        return 1
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            CATEGORY_TYPE -> {
                // This unchecked cast holds while entries under this key come from
                // registerCategoryHolderCreator, which accepts only this creator type.
                val creator = registeredHolder[CellIdentifier.Category]!! as AdapterCreator<View, NodeBox<Category>>
                CategoryViewHolder(creator.createView(parent), creator)
            }
            RESOURCE_TYPE -> {
                // Same rule as above: the entry must come from registerResourceHolderCreator.
                val creator = registeredHolder[CellIdentifier.Resource]!! as AdapterCreator<View, Resource>
                ResourceViewHolder(creator.createView(parent), creator)
            }
            else -> {
                throw IllegalStateException("Illegal view type")
            }
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, viewType: Int, indexPath: IndexPath) {
        when(viewType) {
            // Category rows lie below the category count, so getSuitableIndex returns the row
            // unchanged here.
            CATEGORY_TYPE -> {
                (holder as CategoryViewHolder).bind(itemCatFiltered[getSuitableIndex(indexPath.row)])
            }
            RESOURCE_TYPE -> {
                (holder as ResourceViewHolder).bind(itemResFiltered[getSuitableIndex(indexPath.row)])
            }
            else -> throw RuntimeException("the holder is neither 0 nor 1")
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, section: Int): RecyclerView.ViewHolder {
        // Only section 0 exists, so any other section is rejected.
        return when(section){
            0 -> {
                val creator = registeredHolder[CellIdentifier.Header]!! as AdapterCreator<View, HeaderData>
                HeaderViewHolder(creator.createView(parent), creator)
            }
            else -> {
                throw IllegalArgumentException()
            }

        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, viewType: Int, section: Int) {
        when(section) {
            0 -> {
                (holder as HeaderViewHolder).bind(headerData!!)
            }
            else -> throw IllegalArgumentException("Unsupported section number")
        }
    }
}
