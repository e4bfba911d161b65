package at.torvaria.baselibrary.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.baselibrary.extenstion.inflate
import at.torvaria.baselibrary.view.model.SimpleCategory
import at.torvaria.baselibrary.view.model.SimpleResource

/**
 * A [RecyclerView.Adapter] that can be used to show [SimpleCategory] and [SimpleResource] lists
 *
 * @param itemRes Resource list
 * @param itemCat Category list
 * @param bindViewToObjListener A [OnBindViewToObjListener] for binding a item to a view
 * @param itemClickListener  A [OnItemClickListener] for clicking a item
 * @param filterListener  A [OnFilterListener] used for customize filtering
 * @param layoutRes Xml layout for resources
 * @param layoutCat Xml layout for categories
 */
class DirectoryViewAdapter(itemRes: List<SimpleResource> = arrayListOf(), itemCat: MutableList<SimpleCategory> = arrayListOf(), private var bindViewToObjListener: OnBindViewToObjListener? = null, private var itemClickListener: OnItemClickListener? = null, private var filterListener: OnFilterListener? = null, var layoutRes: Int, var layoutCat: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var itemRes: List<SimpleResource> = itemRes
    private var itemCat: MutableList<SimpleCategory> = itemCat

    private var itemResFiltered: List<SimpleResource> = itemRes
    private var itemCatFiltered: List<SimpleCategory> = itemCat

    private var isCatRoot = false

    /**
     * [RecyclerView.ViewHolder] functions return [BaseViewHolder]s and [IllegalStateException] if the type is illegal
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The viewType comes from getItemViewType, so only the two constants below can arrive
        // here.
        return when (viewType) {
            CATEGORY_TYPE -> CategoryViewHolder(parent.inflate(layoutCat, false))
            RESOURCE_TYPE -> ResourceViewHolder(parent.inflate(layoutRes, false))
            else -> throw IllegalStateException("Illegal view type")
        }
    }

    override fun getItemCount(): Int {
        return itemCatFiltered.size + itemResFiltered.size
    }

    /**
     * Supplied the [RecyclerView.ViewHolder] with the [SimpleResource] or [SimpleCategory] and his layout
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            CATEGORY_TYPE -> (holder as CategoryViewHolder).bind(itemCatFiltered[getSuitableIndex(position)])
            RESOURCE_TYPE -> (holder as ResourceViewHolder).bind(itemResFiltered[getSuitableIndex(position)])
            else -> throw RuntimeException("the holder is neither $CATEGORY_TYPE nor $RESOURCE_TYPE")
        }
    }

    /**
     * @return Type of the item with the given [position]
     */
    override fun getItemViewType(position: Int): Int {
        // Filtered categories take the first positions and filtered resources the rest, so the
        // categories always appear before the resources.
        return if (position < itemCatFiltered.size) CATEGORY_TYPE else RESOURCE_TYPE
    }

    /**
     * Sets [itemRes] to the new [itemRes] and also set [itemResFiltered], so that there is no effect on filtering
     *
     * @param itemRes [SimpleResource] list
     */
    fun updateResource(itemRes: List<SimpleResource>) {
        // Copied so that the unfiltered source no longer refers to the caller's list.
        this.itemRes = itemRes.toMutableList()
        this.itemResFiltered = itemRes
        notifyDataSetChanged()
    }

    /**
     * Sets [itemCat] to the new [itemCat] and also set [itemCatFiltered], so that there is no effect on filtering
     *
     * @param itemCat [SimpleCategory] list
     * @param isRoot Passed on to [OnBindViewToObjListener] when binding categories
     */
    fun updateCategory(itemCat: List<SimpleCategory>, isRoot: Boolean = false) {
        // Kept for every category bind until the next updateCategory call.
        isCatRoot = isRoot
        // Copied so that a later addCategories does not modify the caller's list.
        this.itemCat = itemCat.toMutableList()
        this.itemCatFiltered = itemCat
        notifyDataSetChanged()
    }

    /**
     * Adds all [SimpleCategory]s from the the given [itemCat] to [itemCat] and sets [itemCatFiltered] to [itemCat]
     */
    fun addCategories(itemCat: List<SimpleCategory>) {
        // Appends to the unfiltered list, so later filtering includes both old and new categories.
        this.itemCat.addAll(itemCat)
        this.itemCatFiltered = this.itemCat
        this.notifyDataSetChanged()
    }

    /**
     * Maps the adapter [position] to an index in the matching filtered list; resources follow the categories
     */
    private fun getSuitableIndex(position: Int): Int =
        if (position >= itemCatFiltered.size)
            /**
             * Resources are indexed after the categories, e.g. with 3 filtered categories,
             * position 4 maps to resource index 1.
             */
            position - (itemCatFiltered.size)
        else
            position

    /**
     * Updates both filtered lists with the same given [charSearch]
     */
    fun filter(charSearch: String) {
        // Each Filter filters off the main thread and publishes on it, so the two lists update
        // separately, each with its own notifyDataSetChanged. The same Filters are used for each
        // search, so a newer search drops a pending older one.
        resourceFilter.filter(charSearch)
        categoryFilter.filter(charSearch)
    }

    private val resourceFilter = ResourceFilter()
    private val categoryFilter = CategoryFilter()

    inner class ResourceViewHolder(val view: View) : BaseViewHolder<SimpleResource>(view), View.OnClickListener,
        View.OnLongClickListener {
        override fun onClick(v: View) {
            // adapterPosition is read at click time, so the item reflects the holder's current
            // position; a tap while it is unknown (NO_POSITION) is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            itemClickListener?.onClick( this@DirectoryViewAdapter,itemResFiltered[getSuitableIndex(adapterPosition)], v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition == RecyclerView.NO_POSITION) return false
            itemClickListener?.onLongClick( this@DirectoryViewAdapter,itemResFiltered[getSuitableIndex(adapterPosition)], v, adapterPosition)
            // Returns false, so the long click is reported as not consumed.
            return false
        }

        /**
         * Binds the [SimpleResource] to the view given by [view]
         */
        override fun bind(item: SimpleResource, renderType: Int) {
            // Listeners are set again on every bind because holders are recycled.
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            // The item is looked up through adapterPosition and the same index mapping as clicks,
            // so listeners see the item at the holder's current position.
            bindViewToObjListener?.onBind(this@DirectoryViewAdapter,itemResFiltered[getSuitableIndex(adapterPosition)], view, adapterPosition)

        }
    }

    inner class CategoryViewHolder(val view: View) : BaseViewHolder<SimpleCategory>(view), View.OnClickListener, View.OnLongClickListener {

        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            itemClickListener?.onClick(this@DirectoryViewAdapter,
                itemCatFiltered[getSuitableIndex(adapterPosition)], v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            if (adapterPosition == RecyclerView.NO_POSITION) return false
            itemClickListener?.onLongClick(this@DirectoryViewAdapter,itemCatFiltered[getSuitableIndex(adapterPosition)], v, adapterPosition)
            return false
        }

        /**
         * Binds the [SimpleCategory] to the view given by [view]
         */
        override fun bind(item: SimpleCategory, renderType: Int) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
            bindViewToObjListener?.onBind(this@DirectoryViewAdapter,itemCatFiltered[getSuitableIndex(adapterPosition)], isCatRoot, view, adapterPosition)

        }
    }

    inner class ResourceFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // The filtered list is taken on in publishResults, on the main thread.
            val itemResFiltered: List<SimpleResource>
            if (constraint != null && constraint.isNotEmpty()) {
                val searchText = constraint.toString()
                itemResFiltered =
                    itemRes.filter {
                        // A set filterListener decides alone. Without one, a resource matches when
                        // its name contains the search text, ignoring case, and a null name never
                        // matches.
                        filterListener?.onFilder(this@DirectoryViewAdapter,it, searchText) ?: it.name?.contains(searchText, true) ?: false
                    }

            } else {
                // A null or empty search restores the full resource list.
                itemResFiltered = itemRes
            }

            val results = FilterResults()
            results.values = itemResFiltered
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // publishResults receives the FilterResults that performFiltering returned, so values
            // holds the filtered resource list.
            itemResFiltered = results!!.values as List<SimpleResource>
            notifyDataSetChanged()
        }
    }
    inner class CategoryFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // The filtered list is taken on in publishResults, on the main thread.
            val itemCatFiltered: List<SimpleCategory>
            if (constraint != null && constraint.isNotEmpty()) {
                val searchText = constraint.toString()
                itemCatFiltered =
                    itemCat.filter {
                        // A set filterListener decides alone. Without one, a category matches when
                        // its name contains the search text, ignoring case, and a null name never
                        // matches.
                        filterListener?.onFilder(this@DirectoryViewAdapter,it, searchText) ?: it.name?.contains(searchText, true) ?: false
                    }

            } else {
                // A null or empty search restores the full category list.
                itemCatFiltered = itemCat
            }

            val results = FilterResults()
            results.values = itemCatFiltered
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // publishResults receives the FilterResults that performFiltering returned, so values
            // holds the filtered category list.
            itemCatFiltered = results!!.values as List<SimpleCategory>
            notifyDataSetChanged()
        }
    }

    interface OnBindViewToObjListener {
        fun onBind(adapter: DirectoryViewAdapter,itemRes: SimpleResource, view: View, position: Int)
        fun onBind(adapter: DirectoryViewAdapter,itemCat: SimpleCategory, isRoot: Boolean, view: View, position: Int)
    }

    interface OnItemClickListener {
        fun onClick(adapter: DirectoryViewAdapter, itemCat: SimpleCategory, view: View, position: Int) {}
        fun onClick(adapter: DirectoryViewAdapter, itemRes: SimpleResource, view: View, position: Int) {}
        fun onLongClick(adapter: DirectoryViewAdapter, itemCat: SimpleCategory, view: View, position: Int) {}
        fun onLongClick(adapter: DirectoryViewAdapter,itemRes: SimpleResource, view: View, position: Int) {}
    }

    interface OnFilterListener {
        fun onFilder(adapter: DirectoryViewAdapter,itemRes: SimpleResource, charSearch: String): Boolean
        fun onFilder(adapter: DirectoryViewAdapter,itemCat: SimpleCategory, charSearch: String): Boolean
    }


    companion object {
        /**
         * View type codes returned by getItemViewType; the two values must stay distinct.
         */
        const val CATEGORY_TYPE = 0
        const val RESOURCE_TYPE = 1
    }
}
