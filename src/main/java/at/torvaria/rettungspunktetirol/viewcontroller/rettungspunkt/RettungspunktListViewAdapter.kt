/*
 * Shows a mutable list of Rettungspunkt rows in a RecyclerView, each with a checkbox, and tracks
 * which rows are checked by item id. Each bind sets the row's checkbox from the selection and
 * hooks its toggle to add or drop that item's id, while taps and long presses go to an optional
 * click listener. updateRettungspunkt replaces the list and selectAll marks every item; both clear
 * the old selection and redraw all rows, whereas removeRettungspunkt drops a single row and its
 * id.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.baselibrary.extenstion.inflate
import at.torvaria.baselibrary.view.adapter.BaseViewHolder
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt

/**
 * An adapter based on RecyclerView that uses RecyclerView.ViewHolders
 * to present the views
 * a view is inflated using the given [layoutRes]
 *
 */
class RettungspunktListViewAdapter(
    var itemRes: MutableList<Rettungspunkt>,
    private var bindViewToObjListener: OnBindViewToObjListener? = null,
    var itemClickListener: OnItemClickListener? = null,
    private var filterListener: OnFilterListener? = null,
    var layoutRes: Int = R.layout.rettungspunkt_item_row) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * The selection is keyed by id rather than position, so checks survive scrolling and the
     * removal of other rows, and the set ignores duplicate ids.
     */
    private val selectedIds = mutableSetOf<Int>()

    fun selectAll() {

        // Clearing first drops the ids of items that are no longer in the list.
        selectedIds.clear()

        itemRes.forEach {
            selectedIds.add(it.id)
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = parent.inflate(layoutRes, false)

        return RettungspunktViewHolder(view)
    }

    fun updateRettungspunkt(itemRes: List<Rettungspunkt>) {

        selectedIds.clear()
        // The copy keeps later changes to the caller's list from reaching the adapter, and
        // removeRettungspunkt needs a mutable list.
        this.itemRes = itemRes.toMutableList()
        this.notifyDataSetChanged()
    }

    fun removeRettungspunkt(id: Int) {

        // The id must be in the list; if it is not, index is -1 and removeAt throws
        // IndexOutOfBoundsException.
        val index = itemRes.indexOfFirst { it.id == id }
        notifyItemRemoved(index)
        itemRes.removeAt(index)

        selectedIds.remove(id)
    }

    fun clearSelectedIds() {

        // Nothing is notified, so checkboxes already on screen keep their checked state until they
        // are rebound.
        selectedIds.clear()
    }

    fun getSelectedIds(): List<Int> {

        // Returns a copy, so later checks do not change the returned list.
        return selectedIds.toList()
    }

    override fun getItemCount(): Int {

        return itemRes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as RettungspunktViewHolder).bind(itemRes[position])
    }

    /**
     * Declared as an inner class so bind and the click handlers can read the adapter's list,
     * selection and listeners.
     */
    inner class RettungspunktViewHolder(val view: View) : BaseViewHolder<Rettungspunkt>(view), View.OnClickListener,
        View.OnLongClickListener {

        override fun onClick(v: View) {

            // adapterPosition is read at click time, so the item matches the row's current place
            // after moves or removals; a tap while it is unknown (NO_POSITION) is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            this@RettungspunktListViewAdapter.itemClickListener?.onClick(this@RettungspunktListViewAdapter,
                this@RettungspunktListViewAdapter.itemRes[adapterPosition],
                v, adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {

            if (adapterPosition == RecyclerView.NO_POSITION) return false
            this@RettungspunktListViewAdapter.itemClickListener?.onLongClick(this@RettungspunktListViewAdapter,
                this@RettungspunktListViewAdapter.itemRes[adapterPosition],
                v, adapterPosition)

            // Returning false leaves the long press unconsumed for the view.
            return false
        }

        override fun bind(item: Rettungspunkt, renderType: Int) {

            // The listeners are set again on every bind, and the holder itself handles both click
            // and long click.
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)

            // recycled rows must not keep the checked state of a previous item
            view.findViewById<CheckBox>(R.id.chkBox_selectedRettungspunkt).isChecked = selectedIds.contains(item.id)

            view.findViewById<CheckBox>(R.id.chkBox_selectedRettungspunkt).setOnCheckedChangeListener {
                    _, checked ->

                // The bound item, which the row shows even while its position is unknown.
                if(checked)
                    selectedIds.add(item.id)
                else
                    selectedIds.remove(item.id)
            }

            // The bind listener receives the item at the holder's adapter position, together with
            // the row view, for any further setup.
            this@RettungspunktListViewAdapter.bindViewToObjListener?.onBind(this@RettungspunktListViewAdapter,
                this@RettungspunktListViewAdapter.itemRes[adapterPosition], view, adapterPosition)
        }
    }

    interface OnBindViewToObjListener {

        fun onBind(adapter: RettungspunktListViewAdapter, itemRes: Rettungspunkt, view: View,
                   position: Int)
    }

    /**
     * Both methods default to doing nothing, so an implementer overrides only the events it needs.
     */
    interface OnItemClickListener {

        fun onClick(adapter: RettungspunktListViewAdapter, itemRes: Rettungspunkt, view: View,
                    position: Int) {}

        fun onLongClick(adapter: RettungspunktListViewAdapter, itemRes: Rettungspunkt, view: View,
                        position: Int) {}
    }

    interface OnFilterListener {

        fun onFilder(adapter: RettungspunktListViewAdapter, itemRes: Rettungspunkt,
                     charSearch : String): Boolean
    }
}
