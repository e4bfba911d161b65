/*
 * Builds and binds the header row of the navigation area list: createView inflates the header
 * layout and keeps its binding on the view, and bind later reads that binding back to show the
 * title and subtitle of a HeaderData.
 */
package at.torvaria.destinationapplibrary.view.navigationarea

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.AdapterCreator
import at.torvaria.destinationapplibrary.databinding.LayoutHomeHeaderBinding

object NavigationAreaListViewHolderCreator {

	class Header(var context: Context) : AdapterCreator<View, ContwiseNavigationAreaListAdapter.HeaderData> {
		override fun createView(parent: ViewGroup): View {
			val layoutInflater = LayoutInflater.from(parent.context)
			val binding = LayoutHomeHeaderBinding.inflate(layoutInflater, parent, false)
			val view = binding.root
			// the binding is kept in the tag so bind() can reuse it
			view.tag = binding
			return view
		}

		override fun bind(
			view: View,
			item: ContwiseNavigationAreaListAdapter.HeaderData
		) {
			// This cast holds only for views made by createView above; any other view would throw
			// a ClassCastException here.
			val binding = view.tag as LayoutHomeHeaderBinding
			binding.textViewTitle.setText(item.title)
			binding.textViewSubtitle.setText(item.subtitle)
		}
	}
}
