/*
 * Supplies the default view creators that CategoryAdapter registers: one inflates and fills the
 * header layout, and the other builds a StandardCollectionViewCell for each category and sets its
 * title. Each creator makes a view in createView and fills it later in bind, which the adapter's
 * holders call for every row they show.
 */
package at.torvaria.destinationapplibrary.view.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.torvaria.baselibrary.dao.Category
import at.torvaria.baselibrary.util.NodeBox
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.AdapterCreator
import at.torvaria.destinationapplibrary.databinding.LayoutHomeHeaderBinding
import at.torvaria.destinationapplibrary.view.navigationarea.StandardCollectionViewCell

object CategoryViewHolderCreator {

    class Header(
        context: Context
    ) : AdapterCreator<View, CategoryAdapter.HeaderData> {

        /**
         * Holds the binding from the latest createView. bind writes to the binding of the view
         * passed in, since several header views can exist at once.
         */
        private lateinit var binding: LayoutHomeHeaderBinding

        var context = context

        override fun createView(parent: ViewGroup): View {
            binding = LayoutHomeHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return binding.root
        }

        override fun bind(view: View, item: CategoryAdapter.HeaderData) {

            LayoutHomeHeaderBinding.bind(view).apply {
                textViewTitle.text = item.title

                // A null or empty subtitle hides the line so it takes no space. The visible branch
                // also undoes a GONE left by an earlier bind when the view is reused.
                if (item.subtitle.isNullOrEmpty()) {
                    textViewSubtitle.visibility = View.GONE
                } else {
                    textViewSubtitle.visibility = View.VISIBLE
                    textViewSubtitle.text = item.subtitle
                }
            }
        }
    }

    class Item(
        context: Context
    ) : AdapterCreator<StandardCollectionViewCell, NodeBox<Category>> {

        var context = context

        override fun createView(parent: ViewGroup): StandardCollectionViewCell {
            // The cell is built with the parent's context, not the context given to the creator.
            return StandardCollectionViewCell(context = parent.context)
        }

        override fun bind(view: StandardCollectionViewCell, item: NodeBox<Category>) {
            val cat = item.value

            // A category without a name shows "--".
            view.setTitle(cat.name ?: "--")

        }
    }

}
