/*
 * Checks how a SectionedRecyclerViewAdapter maps sections to flat positions. A fixed four-section
 * adapter is asked for counts, per-position metadata and index paths. Then every position is
 * created and bound through the generic RecyclerView entry points.
 */
package at.torvaria.baselibrary.variousrecyclerview.sectionadapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.SectionedRecyclerViewAdapter.ListComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SectionedRecyclerViewAdapterTest {

    /**
     * made records which create callback built the holder and bound records what the bind callback
     * wrote, so one string shows both.
     */
    class Holder(view: View, val made: String) : RecyclerView.ViewHolder(view) {
        var bound = ""
    }

    /**
     * Four sections: header, 2 items, footer / nothing / header, 3 items / 1 item, footer. Items
     * alternate between the view types 0 and 1 by row.
     */
    private val adapter = object : SectionedRecyclerViewAdapter<Holder>() {
        // Item counts per section; section 1 has 0 items and no header or footer, so it takes no
        // position at all.
        val items = listOf(2, 0, 3, 1)
        val headers = setOf(0, 2)
        val footers = setOf(0, 3)

        override fun getSectionCount() = items.size
        override fun getItemCount(section: Int) = items[section]
        // Row parity gives the view type: row 0 is type 0 and row 1 is type 1 in every section.
        override fun getItemViewType(row: Int, section: Int) = row % 2
        override fun getHeaderViewType(section: Int) = if (section in headers) 7 else null
        override fun getFooterViewType(section: Int) = if (section in footers) 7 else null

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) = Holder(View(parent.context), "item $viewType")
        override fun onCreateHeaderViewHolder(parent: ViewGroup, section: Int) = Holder(View(parent.context), "header $section")
        override fun onCreateFooterViewHolder(parent: ViewGroup, section: Int) = Holder(View(parent.context), "footer $section")

        override fun onBindItemViewHolder(holder: Holder, viewType: Int, indexPath: IndexPath) {
            holder.bound = "$viewType ${indexPath.section}.${indexPath.row}"
        }

        override fun onBindHeaderViewHolder(holder: Holder, viewType: Int, section: Int) {
            holder.bound = "$viewType $section"
        }

        override fun onBindFooterViewHolder(holder: Holder, viewType: Int, section: Int) {
            holder.bound = "$viewType $section"
        }
    }

    @Test
    fun positionsMapToHeadersItemsAndFootersOfTheirSections() {
        // 10 = 4 (section 0: header, 2 items, footer) + 0 + 4 (header, 3 items) + 2 (1 item,
        // footer).
        assertEquals(10, adapter.itemCount)
        val meta = (0 until adapter.itemCount).map { adapter.getTypeMetaByPosition(it)!! }
            .map { "${it.component} ${it.indexPath.section}.${it.indexPath.row}" }
        // A header carries row -1, and a footer carries the row after the last item, e.g. FOOTER
        // 0.2 after items 0.0 and 0.1.
        assertEquals(
            listOf("HEADER 0.-1", "ITEM 0.0", "ITEM 0.1", "FOOTER 0.2", "HEADER 2.-1",
                "ITEM 2.0", "ITEM 2.1", "ITEM 2.2", "ITEM 3.0", "FOOTER 3.1"),
            meta
        )
        assertNull(adapter.getTypeMetaByPosition(-1))
        assertNull(adapter.getTypeMetaByPosition(10))
        // Position 6 is the second item of section 2: header 2 is at 4 and item 2.0 is at 5.
        assertEquals(IndexPath(2, 1), adapter.getIndexPathOfPosition(6))
        // Position 4 is header 2, and asking a header position for an index path gives null.
        assertNull(adapter.getIndexPathOfPosition(4))
        assertEquals(ListComponent.FOOTER, adapter.getTypeMetaByPosition(9)!!.component)

        // Each row is made and bound by the callbacks of its kind, with its own view type.
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val rows = (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(parent, adapter.getItemViewType(position))
            // bindViewHolder routes to the header, item or footer bind callback according to the
            // component at that position.
            adapter.bindViewHolder(holder, position)
            "${holder.made}: ${holder.bound}"
        }
        assertEquals(
            listOf("header 0: 7 0", "item 0: 0 0.0", "item 1: 1 0.1", "footer 0: 7 0", "header 2: 7 2",
                "item 0: 0 2.0", "item 1: 1 2.1", "item 0: 0 2.2", "item 0: 0 3.0", "footer 3: 7 3"),
            rows
        )

        // Items share view types across sections; headers and footers are told apart by section.
        val types = (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
        // Positions 1 and 5 are both row 0, and positions 2 and 6 are both row 1, each pair in
        // different sections.
        assertEquals(types[1], types[5])
        assertEquals(types[2], types[6])
        assertNotEquals(types[1], types[2])
        // Six distinct types: the two item types, plus one each for headers 0 and 2 and footers 0
        // and 3.
        assertEquals(6, types.toSet().size)
    }
}
