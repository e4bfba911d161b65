/*
 * A ViewPager adapter that builds one page per image medium, each an ImagePageView loaded from the
 * medium's fullPath. Tapping a page opens a full-screen StfalconImageViewer for that page's
 * recorded URI. The viewer's loader fetches the decoded image through the shared Fresco pipeline
 * and sets a bitmap copy on the viewer's view. Pages are added to the container when instantiated
 * and removed when destroyed, and updateDataSource swaps the list and tells the pager to refresh.
 */
package at.torvaria.destinationapplibrary.view.imagepaging

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.dao.model.DAImageMedium

import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.stfalcon.imageviewer.StfalconImageViewer

import mu.KotlinLogging

/**
 * The Activity is used to build the viewer, to resolve colours and resources, and as the caller
 * context for pipeline fetches.
 */
class MediumImageAdapter constructor(
  val context: Activity, var dataSource: MutableList<DAImageMedium> = mutableListOf()
) : PagerAdapter() {
    val logger = KotlinLogging.logger {}
    /**
     * Fetched once at construction and shared by every full-screen load.
     */
    private var pipeline: ImagePipeline = Fresco.getImagePipeline()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Indexes the current list directly, so the position must lie in 0 until getCount().
        val imageMedium = dataSource[position]
        val image = ImagePageView(context)
        image.setBackgroundColor(context.getColor(R.color.white))
        container.addView(image)
        // Going through ImagePageView records this URI, which the click handler later reads back.
        image.setImageURI(imageMedium.fullPath)

        // FIT_CENTER keeps the whole image visible, with any spare space showing the white
        // background.
        image.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER

        image.setOnClickListener(object : ImagePageView.OnClickListener {
            override fun onClick(view: ImagePageView) {
                // If the page never got a URI, no viewer opens.
                view.imageURI?.let {
                    // The viewer gets a one-item list, so full screen shows only the tapped image.
                    StfalconImageViewer.Builder<Uri>(
                      context, listOf(it)
                    ) { view, uri ->
                        val request = ImageRequest.fromUri(uri)
                        val imageResultDataSource: DataSource<CloseableReference<CloseableImage?>?> =
                          pipeline.fetchDecodedImage(request, context)

                        // The image is set on the UI thread once the fetch finishes; the loader
                        // itself returns at once. A null result, a non-bitmap image or a failure
                        // leaves the view without an image and is only logged. The subscriber
                        // closes the data source when it finishes or fails.
                        imageResultDataSource.subscribe(object : BaseDataSubscriber<CloseableReference<CloseableImage?>?>() {
                            override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage?>?>) {
                                // Intermediate results are skipped, and only the finished result
                                // is drawn.
                                if (!dataSource.isFinished) return
                                val imageResult = dataSource.result
                                try {
                                    if (imageResult != null) {
                                        val closeableImage: CloseableImage? = imageResult.get()

                                        if (closeableImage is CloseableBitmap) {
                                            // A copy, since the pipeline may reuse its bitmap once
                                            // the reference is closed below.
                                            val bitmap = closeableImage.underlyingBitmap
                                            view.setImageDrawable(
                                              BitmapDrawable(
                                                context.resources, bitmap.copy(bitmap.config, false)
                                              )
                                            )
                                        }
                                    }
                                } catch (e: Throwable) {
                                    logger.error("Error load Image", e)
                                } finally {
                                    // Runs on every path, whether the image was drawn, was null,
                                    // or a caught error occurred, so the reference is always
                                    // released here.
                                    CloseableReference.closeSafely(imageResult)
                                }
                            }

                            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage?>?>) {
                                logger.error("Error load Image", dataSource.failureCause)
                            }
                        }, UiThreadImmediateExecutorService.getInstance())
                    }.show()
                }
            }
        })

        return image
    }

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so checking identity is enough.
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The item is the ImagePageView that instantiateItem added.
        container.removeView(item as View?)
    }

    /**
     * The list is kept by reference and not copied, so later changes the caller makes to it show
     * through getCount and instantiateItem.
     */
    fun updateDataSource(dataSource: MutableList<DAImageMedium>) {
        this.dataSource = dataSource
        notifyDataSetChanged()
    }
}
