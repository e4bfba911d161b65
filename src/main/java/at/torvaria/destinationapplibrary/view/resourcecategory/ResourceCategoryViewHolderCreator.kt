/*
 * Supplies the three row creators that ResourceCategoryAdapter registers. Each one inflates its
 * view-binding layout and stores the binding in the root view's tag, then reads that binding back
 * from the tag to fill the views for an item. The tag is the only link between createView and
 * bind, so bind works only on views that the same creator produced. The adapter calls createView
 * when it builds a holder, and the holder keeps the creator.
 */
package at.torvaria.destinationapplibrary.view.resourcecategory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import at.torvaria.baselibrary.extenstion.setImageURI
import at.torvaria.baselibrary.util.NodeBox
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.AdapterCreator
import at.torvaria.destinationapplibrary.databinding.CategoryRowBinding
import at.torvaria.destinationapplibrary.databinding.LayoutHomeHeaderBinding
import at.torvaria.destinationapplibrary.databinding.ResourceRowBinding

object ResourceCategoryViewHolderCreator {
    class Category(var context: Context): AdapterCreator<View, NodeBox<at.torvaria.baselibrary.dao.Category>> {
        override fun createView(parent: ViewGroup): View {
            val binding = CategoryRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // With the binding in the tag, bind reuses it on recycled views instead of looking the
            // views up again.
            binding.root.tag = binding
            return binding.root
        }

        override fun bind(view: View, item: NodeBox<at.torvaria.baselibrary.dao.Category>) {
            // The cast throws if the view was not made by this creator's createView.
            val binding = view.tag as CategoryRowBinding

            // A null category name shows as "--".
            binding.tvCategoryRowTitle.text = item.value.name ?: "--"
        }
    }

    class Resource(var context: Context): AdapterCreator<View, at.torvaria.baselibrary.dao.model.resource.Resource> {
        override fun createView(parent: ViewGroup): View {
            val binding = ResourceRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.root.tag = binding
            return binding.root
        }

        override fun bind(view: View, item: at.torvaria.baselibrary.dao.model.resource.Resource) {
            val binding = view.tag as ResourceRowBinding

            binding.tvResourceRowTitle.text = item.name ?: "--"

            // Both branches set visibility, because a recycled row would otherwise keep the
            // subtitle state of the item it showed before.
            if(item.teaser.isNullOrEmpty().not()) {
                binding.tvResourceSubtitle.text = item.teaser!!
                binding.tvResourceSubtitle.visibility = View.VISIBLE
            } else {
                binding.tvResourceSubtitle.visibility = View.GONE
            }

            // Only the first medium is used. With no mediums the icon is cleared.
            val medium = item.mediums.firstOrNull()
            // The creator's context is read only here, for loading the icon.
            binding.sdvResourceRowIcon.setImageURI(medium?.baseUrl, medium?.file, context)
        }
    }

    class Header(var context: Context): AdapterCreator<View, ResourceCategoryAdapter.HeaderData> {
        override fun createView(parent: ViewGroup): View {
            val binding = LayoutHomeHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.root.tag = binding
            return binding.root
        }

        override fun bind(view: View, item: ResourceCategoryAdapter.HeaderData) {
            val binding = view.tag as LayoutHomeHeaderBinding

            // Null title or subtitle values are still assigned, which leaves the TextView empty
            // instead of showing text from an earlier bind.
            binding.textViewTitle.text = item.title
            binding.textViewSubtitle.text = item.subtitle
        }
    }
}
