/*
 * Holds the four views of one image-picker slot together with the chosen image URIs. Assigning the
 * thumbnail URI switches the slot between its empty and filled appearance.
 */
package at.torvaria.rettungspunktetirol.view

import android.net.Uri
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatImageView

data class ImagePickerElementData(
	val addBtn: ImageButton,
	val removeBtn: ImageButton,
	val placeholderView: AppCompatImageView,
	val selectedImageView: AppCompatImageView
) {
	var selectedUri: Uri? = null
	var selectedUriThumbnail: Uri? = null
		set(uri: Uri?) {
			field = uri
			if (uri != null) {
				selectedImageView.setImageURI(uri)
				placeholderView.visibility = View.GONE
				addBtn.visibility = View.GONE
				selectedImageView.visibility = View.VISIBLE
				removeBtn.visibility = View.VISIBLE
			} else {
				selectedImageView.setImageURI(null)
				placeholderView.visibility = View.VISIBLE
				addBtn.visibility = View.VISIBLE
				selectedImageView.visibility = View.GONE
				removeBtn.visibility = View.GONE
			}
		}

}
