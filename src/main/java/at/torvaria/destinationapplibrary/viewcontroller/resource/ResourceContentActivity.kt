/*
 * Shows a ResourceContent passed in the launching intent: the title in the action bar and header,
 * the images in a swipeable pager with page dots, and the teaser and description rendered from
 * HTML with tappable links. onCreate inflates the binding and sets up the toolbar and the pager
 * adapter before reading the model, because setModelToView hands the images to that adapter.
 * Subclasses can restyle the screen through onConfigView, which receives the layout root after the
 * model is shown, and through the public color setters, which use the binding and so only work
 * once onCreate has inflated it.
 */
package at.torvaria.destinationapplibrary.viewcontroller.resource

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import at.torvaria.destinationapplibrary.databinding.ActivityResourceContentBinding
import at.torvaria.destinationapplibrary.view.imagepaging.MediumImageAdapter

import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity

open class ResourceContentActivity : KodeinAppCompatActivity() {

    private lateinit var binding: ActivityResourceContentBinding
    /**
     * Empty by default; onCreate calls it once at the end with the first child of
     * android.R.id.content, which is the root set by setContentView.
     */
    open fun onConfigView(view: View) {

    }

    /**
     * Null until onCreate creates it, which is why setModelToView uses a safe call.
     */
    var adapter: MediumImageAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityResourceContentBinding.inflate(layoutInflater)
        setContentView(binding.root)


        setSupportActionBar(binding.includeToolbarActionbar.toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        adapter = MediumImageAdapter(this)
        binding.viewPaperImage.adapter = adapter
        binding.viewPaperImage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the dot indicator on the visible page; swiping to the third image selects dot
            // index 2.
            override fun onPageSelected(position: Int) {
                binding.linearLayoutWalkthroughDots.setDotsToPage(position)
            }
        })


        // A missing extra throws, so the activity fails at start instead of showing an empty
        // screen.
        val model = intent.getParcelableExtra<ResourceContent>(IntentParameter.RESOURCE_CONTENT) ?: throw IllegalArgumentException("content resource must be set ")
        setModelToView(model)

        (findViewById<View>(android.R.id.content) as? ViewGroup)?.let {
            it.getChildAt(0)?.let {
                onConfigView(it)
            }
        }
    }

    /**
     * Uses the lateinit binding, so calling this before onCreate throws
     * UninitializedPropertyAccessException.
     */
    fun setToolbarBackgroundcolor(color: Int) {
        binding.includeToolbarActionbar.toolbar.setBackgroundColor(color)
    }

    fun setTextTitleColor(color: Int) {
        binding.resourceHeader.setTextColor(color)
    }

    private fun setModelToView(model: ResourceContent) {
        supportActionBar?.title = model.title
        binding.resourceHeader.setText( model.title)

        //Image
        val images = model.images
        if (images.isNotEmpty()) {
            binding.viewPaperImage.visibility = View.VISIBLE
            binding.linearLayoutWalkthroughDots.visibility = View.VISIBLE

            // The dot count is set before selecting page 0 so the indicator knows how many dots
            // exist.
            binding.linearLayoutWalkthroughDots.maxSizePage = images.size
            binding.linearLayoutWalkthroughDots.setDotsToPage(0)



            // Passes a mutable copy, so the adapter gets its own list rather than the model's.
            adapter?.updateDataSource(images.toMutableList())
        } else {
            binding.viewPaperImage.visibility = View.GONE
            binding.linearLayoutWalkthroughDots.visibility = View.GONE
        }

        //Teaser text
        val teaserText = model.teaser
        when {
            // Only null hides the teaser; an empty string still shows an empty view.
            teaserText == null -> binding.resourceTeaser.visibility = View.GONE
            else -> {
                val text = Html.fromHtml(teaserText, Html.FROM_HTML_MODE_LEGACY)
                binding.resourceTeaser.visibility = View.VISIBLE
                binding.resourceTeaser.movementMethod = LinkMovementMethod.getInstance()
                binding.resourceTeaser.text = text
            }
        }

        // Description text
        val resourceDescription = model.description
        when {
            resourceDescription == null -> binding.resourceDescription.visibility = View.GONE
            else-> {

                val des = Html.fromHtml(resourceDescription, Html.FROM_HTML_MODE_LEGACY)
                // LinkMovementMethod makes links in the rendered HTML respond to taps.
                binding.resourceDescription.movementMethod = LinkMovementMethod.getInstance()
                binding.resourceDescription.text = des
            }
        }


    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // The action-bar up arrow acts like the back button, returning to the previous screen.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Parameter for [ResourceContentActivity] for given to intent for opening this activity.
     */
    class IntentParameter {
        companion object {
            /**
             * Key under which the caller must put the Parcelable ResourceContent extra.
             */
            const val RESOURCE_CONTENT = "resourceContent"
        }
    }

}
