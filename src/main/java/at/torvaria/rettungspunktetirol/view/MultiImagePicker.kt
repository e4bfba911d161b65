/*
 * Shows a row of image slots. In each slot the user can pick or take a photo and clear it again.
 * Each slot's buttons and image views sit in an ImagePickerElementData, stored both as the slot
 * view's tag and in elements, in the same order as the child views. A picked image goes through
 * generate, which writes a JPEG copy and a 200-pixel thumbnail on a background thread. Back on the
 * main thread it stores both file URIs on the slot and appends an empty slot while fewer than
 * maxElements exist. Picked URIs survive view state saving by rebuilding the slots through
 * setPickedUris.
 */
package at.torvaria.rettungspunktetirol.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import at.torvaria.library.core.logger.GSLogger
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.util.ExceptionLogger
import com.vansuita.pickimage.bundle.PickSetup
import com.vansuita.pickimage.dialog.PickImageDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MultiImagePicker(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr)
{

    constructor(context: Context) : this(context , null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    var attrs : AttributeSet? = null
    /**
     * The slot whose add or remove button was clicked last; generate captures it when a pick is
     * handed over. It is set by onFinishInflate and by each button click, so it must be set before
     * generate is called.
     */
    lateinit var currentElement : ImagePickerElementData
    /**
     * Holds one entry per slot at the same index as its child view, which the remove handler
     * relies on when it removes both by one index.
     */
    val elements: MutableList<ImagePickerElementData> = mutableListOf()
    /**
     * Upper bound that new empty slots respect; it comes from the XML attribute or defaults to 3.
     */
    var maxElements = DEFAULT_MAX_ELEMENTS
    var maxImageWidth = DEFAULT_MAX_IMAGE_WIDTH
    var maxImageHeight = DEFAULT_MAX_IMAGE_HEIGHT

    init
    {
        if (attrs != null)
        {
            // Attributes are read only when the view is built from XML. A missing attribute keeps
            // its default, and a failure while reading is logged and leaves the defaults in place.
            val array = context.theme.obtainStyledAttributes(attrs, R.styleable.MultiImagePicker,0, 0)
            try {
                maxElements = array.getInteger(R.styleable.MultiImagePicker_maxElements, DEFAULT_MAX_ELEMENTS)
                maxImageWidth = array.getInteger(R.styleable.MultiImagePicker_maxImageWidth, DEFAULT_MAX_IMAGE_WIDTH)
                maxImageHeight = array.getInteger(R.styleable.MultiImagePicker_maxImageHeight, DEFAULT_MAX_IMAGE_HEIGHT)
            } catch (e: Throwable) {
                Log.d(TAG, "Error when initializing ", e)
            } finally {
                // Recycled in finally, so the typed array is released even when reading fails.
                array.recycle()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Creates the first, empty slot once children are inflated; without it, elements[0] below
        // would throw.
        addPickerView()
        currentElement = elements[0]
    }

    /**
     * Decodes the full image and re-encodes it as JPEG at quality 85 without scaling, then derives
     * a thumbnail whose longer side is 200 pixels. Returns the full bytes first and the thumbnail
     * bytes second; generate writes them to the image file and its t- file.
     */
    private fun getCompressedBitmap(uri: Uri): Pair<ByteArray, ByteArray> {
        val imageStream: InputStream? = context.contentResolver.openInputStream(uri)
        val selectedImage = imageStream.use { BitmapFactory.decodeStream(it) }
        val out = ByteArrayOutputStream()
        val thumbnailOut = ByteArrayOutputStream()


        val w = selectedImage.width
        val h = selectedImage.height
        val px = 200 // output image box size
        val w2: Int
        val h2: Int
        // Keeps the aspect ratio with integer division: 4000x3000 gives 200x150 and 3000x4000
        // gives 150x200. A square 1000x1000 falls to the portrait branch and gives 200x200.
        if (w > h) // landscape
        {
            w2 = px
            h2 = h * px / w
        } else // portrait
        {
            h2 = px
            w2 = w * px /  h
        }
        // Passing false scales without bilinear filtering.
        val thumbnail = Bitmap.createScaledBitmap(selectedImage, w2, h2, false)

        selectedImage.compress(Bitmap.CompressFormat.JPEG, 85, out)
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, thumbnailOut)
        val imageBytes = out.toByteArray()
        val thumbnailBytes = thumbnailOut.toByteArray()
        out.close()
        imageStream?.close()
        selectedImage.recycle()
        thumbnail.recycle()
        thumbnailOut.close()
        return Pair(imageBytes, thumbnailBytes)
    }

    /* Checks if external storage is available for read and write */
    fun isExternalStorageWritable(): Boolean
    {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            return true
        }
        return false
    }

    /* Checks if external storage is available to at least read */
    fun isExternalStorageReadable(): Boolean
    {
        // Read-only mounted media counts as readable here, while isExternalStorageWritable accepts
        // only MEDIA_MOUNTED.
        when (Environment.getExternalStorageState()) {
            Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY ->
                return true
        }
        return false
    }


    /**
     * Returns pictures/camera under the app's external files directory and tries to create it. A
     * false result from mkdirs is only logged, and the File is returned either way.
     */
    fun getPrivateAlbumStorageDir(): File
    {
        // Get the directory for the app's private pictures directory.
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera")
        if (!file.mkdirs())
        {
            Log.e(TAG, "Directory not created")
        }
        return file
    }

    /**
     * Inflates one slot, wires its buttons and appends it to both the layout and elements. With a
     * URI the slot starts out filled, and its thumbnail URI is derived from the file name.
     */
    fun addPickerView(selectedUri: Uri? = null)
    {
                val layoutInflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val pickerView = layoutInflater.inflate(
            R.layout.rettungspunkt_image_placeholder_layout, this, false
        ) as FrameLayout
                val addBtn: ImageButton    = pickerView.findViewById(R.id.addBtn)
                val removeBtn: ImageButton = pickerView.findViewById(R.id.removeBtn)
                val placeholderImageView: AppCompatImageView = pickerView.findViewById(R.id.imagePlaceholderView)
                val selectedImageView: AppCompatImageView = pickerView.findViewById(R.id.selectedImageView)
        val elementData = ImagePickerElementData(addBtn, removeBtn, placeholderImageView, selectedImageView)
        elementData.selectedUri = selectedUri



        if (selectedUri != null)
        {
            val uriStr = selectedUri.toString()
            val end = uriStr.substring(0, uriStr.lastIndexOf("/"))
            val fileName = uriStr.substring(uriStr.lastIndexOf("/") + 1 , uriStr.length)
            val uriStrNew = end + "/t-" + fileName
            elementData.selectedUriThumbnail = Uri.parse(uriStrNew)
        }

        // Both click handlers find their slot through this tag on the clicked button's parent, so
        // the buttons must be direct children of the inflated FrameLayout.
        pickerView.tag = elementData


        addBtn.setOnClickListener { view ->
            val data = (view.parent as ViewGroup).tag as ImagePickerElementData
            currentElement = data
            PickImageDialog.build(
                        PickSetup()
                            .setTitle(context.getString(R.string.selectImageOrMakePhoto))
                            .setCameraButtonText(context.getString(R.string.camera))
                            .setGalleryButtonText(context.getString(R.string.galleryImagePicker))
                            .setCancelText(context.getString(R.string.cancelImagePickerDialog))
                            .setWidth(maxImageWidth)
                            .setHeight(maxImageHeight)
                    )
                    .setOnPickResult { result ->
                        Log.i("Multipicker", "okay")
                        if (result != null && result.error == null) {
                            val uri = result.uri
                            // generate attaches the result to currentElement, which was set to
                            // this slot just before the dialog opened.
                            generate(uri)
                        } else {
                            Log.e(TAG, "Error when getting image.", result?.error)
                            result?.error?.let { GSLogger.singleton().error(it) }
                        }
                    }
                    .show(context as FragmentActivity)
        }

        removeBtn.setOnClickListener { view ->
            val data = (view.parent as ViewGroup).tag as ImagePickerElementData
            currentElement = data
            currentElement.selectedUri = null
            currentElement.selectedUriThumbnail = null
            // views and elements are kept in the same order
            val index = elements.indexOf(data)
            // One index serves both the view and the list entry; this holds because every add and
            // every clear changes both together.
            removeViewAt(index)
            elements.removeAt(index)
            // The removed slot is replaced by a fresh empty one at the end, unless an empty slot
            // is already there.
            if (elements.none { it.selectedUri == null })
                // The count has just dropped by one, so this addition never exceeds the count held
                // before the removal.
                addPickerView()
        }

        this.addView(pickerView)
        elements.add(elementData)
    }

    companion object
    {
        private const val DEFAULT_MAX_ELEMENTS = 3
        private const val DEFAULT_MAX_IMAGE_WIDTH = 2048
        private const val DEFAULT_MAX_IMAGE_HEIGHT = 2048
        private const val TAG = "MultiImagePicker"
    }


    // STATE

    override fun onSaveInstanceState(): Parcelable?
    {
        val bundle = Bundle()

        bundle.putParcelable("superState", super.onSaveInstanceState())

        // Empty slots are saved as nulls in the array; restoring drops them.
        val uris = elements.map { it.selectedUri }.toTypedArray()
        bundle.putParcelableArray("uris", uris)

        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?)
    {
        var viewState: Parcelable? = state
        if (viewState is Bundle)
        {
            // Non-null URIs become filled slots in their saved order. A missing array yields an
            // empty list and so a single empty slot.
            viewState.getParcelableArray("uris")
                ?.filterNotNull()
                ?.map { it as Uri }
                .let {
                    setPickedUris(it ?: listOf())
                }

            // Unwraps the parent's own saved state, so the superclass receives what it saved
            // rather than the bundle.
            viewState = viewState.getParcelable("superState")
        }

        super.onRestoreInstanceState(viewState)
    }

    /**
     * Rebuilds all slots from scratch: one filled slot per URI, plus an empty slot only while
     * below maxElements. With maxElements 3, two URIs give two filled slots and one empty slot,
     * while three URIs give three filled slots and none empty.
     */
    fun setPickedUris(uris: List<Uri>)
    {
                this.removeAllViews()
                this.elements.clear()
                uris.forEach { addPickerView(it) }
            if (uris.size < maxElements)
                addPickerView(null)
    }

    /**
     * Copies a picked image into the album folder and attaches the copy and its thumbnail to the
     * slot that was current when the call was made.
     */
    fun generate(pickedUri: Uri)
    {
                // The slot is taken now, so a later click on another slot does not redirect the
                // result.
                val element = currentElement
                // File and decoding work runs on the IO dispatcher. Slot fields and views change
                // only inside the Main context below.
                CoroutineScope(Dispatchers.IO).launch {
            var uri : Uri? = null
                    var thumbnailUri : Uri? = null
                    try {

                        val dir = getPrivateAlbumStorageDir()
                        if (dir == null) {
                            GSLogger.singleton().event("Cannot create private album storage dir!")
                        }
                        else {

                            // A random UUID keeps the files of separate picks apart. The thumbnail
                            // reuses the name with a t- prefix, the form addPickerView derives.
                            val name = UUID.randomUUID().toString() + ".jpg"
                            val thumbnailName = "t-" + name
                            val file = File(dir, name)
                            val thumbnailFile = File(dir, thumbnailName)


                            // Reads the orientation from the source before re-encoding. If it
                            // cannot be read, the error is logged and normal orientation is used.
                            val orientation = try {
                                val exifInterface = context.contentResolver.openInputStream(pickedUri)!!.use { ExifInterface(it) }
                                exifInterface.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL
                                )
                            } catch (e: Exception) {
                                GSLogger.singleton().error(e)
                                ExifInterface.ORIENTATION_NORMAL
                            }

                            val (imageBytes, thumbnailBytes) = getCompressedBitmap(pickedUri)


                            file.writeBytes(imageBytes)
                            thumbnailFile.writeBytes(thumbnailBytes)


                            // The written JPEG comes from a decoded Bitmap, so the source's
                            // orientation tag is written back into the full-size file; the
                            // thumbnail gets none.
                            run {
                                val path = file.absolutePath
                                val exifInterface = ExifInterface(path)
                                exifInterface.setAttribute(
                                    ExifInterface.TAG_ORIENTATION, orientation.toString()
                                )
                                exifInterface.saveAttributes()
                            }

                            uri = Uri.fromFile(file)
                            thumbnailUri = Uri.fromFile(thumbnailFile)
                        }

                        // Switches to the main thread before changing slot data and adding views.
                        withContext(Dispatchers.Main) {
                            element.selectedUri = uri
                            element.selectedUriThumbnail = thumbnailUri

                            val possibleNullElement = elements.filter { it.selectedUri == null }

                            // Adds a new empty slot only when no slot is empty and the count is
                            // below maxElements, so the row stops growing at maxElements.
                            if (possibleNullElement.isEmpty() && elements.size < maxElements)
                                addPickerView()
                        }

                    } catch (e: Exception) {
                        // A failure before the main-thread step is logged here and leaves the slot
                        // unchanged.
                        ExceptionLogger.logException(e)
                    }
        }
    }}
