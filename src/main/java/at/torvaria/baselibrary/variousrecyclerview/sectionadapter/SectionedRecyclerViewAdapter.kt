package at.torvaria.baselibrary.variousrecyclerview.sectionadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A [RecyclerView.Adapter] whose list is made of sections. Each section shows an optional header
 * row, then its items, then an optional footer row.
 *
 * Subclasses describe the sections; this class maps them to the flat adapter positions. Their view
 * types only need to be unique within one kind of row: the RecyclerView view type also carries
 * the kind of row, and for headers and footers the section.
 */
abstract class SectionedRecyclerViewAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    enum class ListComponent {
        HEADER,
        FOOTER,
        ITEM
    }

    /**
     * What the row at an adapter position is. For a header the row of [indexPath] is -1, for a
     * footer it is the section's item count.
     */
    data class TypeMeta(val component: ListComponent, val indexPath: IndexPath)

    /**
     * What a RecyclerView view type stands for. [section] is -1 for items, whose holders can be
     * reused across sections.
     */
    private data class ViewTypeKey(val component: ListComponent, val section: Int, val viewType: Int)

    /**
     * The RecyclerView view type is the index of its key in this list.
     */
    private val viewTypeKeys = mutableListOf<ViewTypeKey>()

    abstract fun getSectionCount(): Int

    abstract fun getItemCount(section: Int): Int

    abstract fun getItemViewType(row: Int, section: Int): Int

    /**
     * @return the header's view type, or null when [section] has no header row
     */
    abstract fun getHeaderViewType(section: Int): Int?

    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindItemViewHolder(holder: VH, viewType: Int, indexPath: IndexPath)

    abstract fun onCreateHeaderViewHolder(parent: ViewGroup, section: Int): VH?

    abstract fun onBindHeaderViewHolder(holder: VH, viewType: Int, section: Int)

    /**
     * @return the footer's view type, or null (the default) when [section] has no footer row
     */
    open fun getFooterViewType(section: Int): Int? = null

    open fun onCreateFooterViewHolder(parent: ViewGroup, section: Int): VH? = null

    open fun onBindFooterViewHolder(holder: VH, viewType: Int, section: Int) {}

    /**
     * @return what the row at [position] is, or null when there is no row at [position]
     */
    fun getTypeMetaByPosition(position: Int): TypeMeta? {
        if (position < 0) return null
        // Start of the current section's rows.
        var start = 0
        for (section in 0 until getSectionCount()) {
            if (getHeaderViewType(section) != null) {
                if (position == start) return TypeMeta(ListComponent.HEADER, IndexPath(section, -1))
                start++
            }
            val count = getItemCount(section)
            if (position < start + count) return TypeMeta(ListComponent.ITEM, IndexPath(section, position - start))
            start += count
            if (getFooterViewType(section) != null) {
                if (position == start) return TypeMeta(ListComponent.FOOTER, IndexPath(section, count))
                start++
            }
        }
        return null
    }

    /**
     * @return the index path of the item at [position], or null when [position] is no item row
     */
    fun getIndexPathOfPosition(position: Int): IndexPath? {
        val meta = getTypeMetaByPosition(position) ?: return null
        return if (meta.component == ListComponent.ITEM) meta.indexPath else null
    }

    override fun getItemCount(): Int {
        var count = 0
        for (section in 0 until getSectionCount()) {
            if (getHeaderViewType(section) != null) count++
            count += getItemCount(section)
            if (getFooterViewType(section) != null) count++
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        val meta = getTypeMetaByPosition(position)
            ?: throw IndexOutOfBoundsException("No row at position $position")
        val section = meta.indexPath.section
        val key = when (meta.component) {
            ListComponent.HEADER -> ViewTypeKey(ListComponent.HEADER, section, getHeaderViewType(section)!!)
            ListComponent.ITEM -> ViewTypeKey(ListComponent.ITEM, -1, getItemViewType(meta.indexPath.row, section))
            ListComponent.FOOTER -> ViewTypeKey(ListComponent.FOOTER, section, getFooterViewType(section)!!)
        }
        val index = viewTypeKeys.indexOf(key)
        if (index >= 0) return index
        viewTypeKeys.add(key)
        return viewTypeKeys.size - 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val key = viewTypeKeys[viewType]
        return when (key.component) {
            ListComponent.HEADER -> onCreateHeaderViewHolder(parent, key.section)
                ?: throw IllegalStateException("No header view holder for section ${key.section}")
            ListComponent.ITEM -> onCreateItemViewHolder(parent, key.viewType)
            ListComponent.FOOTER -> onCreateFooterViewHolder(parent, key.section)
                ?: throw IllegalStateException("No footer view holder for section ${key.section}")
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val meta = getTypeMetaByPosition(position)
            ?: throw IndexOutOfBoundsException("No row at position $position")
        val key = viewTypeKeys[holder.itemViewType]
        when (meta.component) {
            ListComponent.HEADER -> onBindHeaderViewHolder(holder, key.viewType, meta.indexPath.section)
            ListComponent.ITEM -> onBindItemViewHolder(holder, key.viewType, meta.indexPath)
            ListComponent.FOOTER -> onBindFooterViewHolder(holder, key.viewType, meta.indexPath.section)
        }
    }
}
