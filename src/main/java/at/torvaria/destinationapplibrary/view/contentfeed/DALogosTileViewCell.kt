/*
 * Shows a titled tile with an optional plug info button above a grid of logos, which a
 * RecyclerView draws through the collection adapter. The cell is itself the adapter's click
 * listener and opens a tapped logo's link in the browser. updateContent sets the grid's column
 * count before it passes the new list to the adapter.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.baselibrary.anko.browse
import at.torvaria.destinationapplibrary.databinding.ContentfeedTileLogoRowBinding

class DALogosTileViewCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DALogosTileFoundationViewCell(context, attrs, defStyleAttr), DAContentFeedLogoCollectionAdapter.OnItemClickListener {
    private val binding = ContentfeedTileLogoRowBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var adapter: DAContentFeedLogoCollectionAdapter

    private lateinit var layoutManager: GridLayoutManager

    /**
     * One logo: the icon path to load and an optional link that a tap opens.
     */
    data class CellContent(var iconPath: String, var link: String?)

    init {
        /**
         * The adapter starts without content; updateContent supplies it later.
         */
        adapter = DAContentFeedLogoCollectionAdapter(context, null, this)
        layoutManager = GridLayoutManager(context, 2)

        layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )

        val recyclerView = binding.logoRecyclerview
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    override fun onClick(adapter: DAContentFeedLogoCollectionAdapter, resItem: CellContent, view: View, position: Int) {
        resItem.link?.let {link ->
            context.browse(link)
        }
    }

    override fun setTitle(text: String?) {
        binding.textViewTitle.text = text
    }

    override fun setPlugInfoText(text: String?) {
        // Null hides the button; any other text, even an empty one, shows it.
        text?.let {
            binding.buttonPlugInfo.visibility = View.VISIBLE
            binding.buttonPlugInfo.text = text
        } ?: run {
            binding.buttonPlugInfo.visibility = View.GONE
        }
    }

    override fun updateContent(content: List<CellContent>,
                                spanCount: Int) {
        // With spanCount 3 and seven items, the default lookup of this grid lays them out in three
        // rows of 3, 3 and 1.
        layoutManager.spanCount = spanCount
        adapter.updateLayout(content)
    }
}
