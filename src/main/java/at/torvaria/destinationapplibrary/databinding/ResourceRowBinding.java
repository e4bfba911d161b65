/*
 * Inflates or wraps the resource_row layout and exposes its root CardView, the SimpleDraweeView
 * for the icon and the title and subtitle text views. Both inflate overloads hand the inflated
 * root to bind. bind looks up the three views in order and builds the binding through the private
 * constructor, or throws with the resource name of the first missing view.
 */
package at.torvaria.destinationapplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.destinationapplibrary.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holds the views of resource_row: the icon, the title and the subtitle. All three are required.
 */
public final class ResourceRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * A Fresco SimpleDraweeView, so the row icon is loaded by Fresco rather than set as a plain
   * ImageView drawable.
   */
  @NonNull
  public final SimpleDraweeView sdvResourceRowIcon;

  @NonNull
  public final TextView tvResourceRowTitle;

  @NonNull
  public final TextView tvResourceSubtitle;

  /**
   * Private, so each instance comes from bind with all three views already checked for null.
   */
  private ResourceRowBinding(@NonNull CardView rootView,
      @NonNull SimpleDraweeView sdvResourceRowIcon, @NonNull TextView tvResourceRowTitle,
      @NonNull TextView tvResourceSubtitle) {
    this.rootView = rootView;
    this.sdvResourceRowIcon = sdvResourceRowIcon;
    this.tvResourceRowTitle = tvResourceRowTitle;
    this.tvResourceSubtitle = tvResourceSubtitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent drops the layout_* attributes of the card root, because there is
    // no parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by addView below.
    View root = inflater.inflate(R.layout.resource_row, parent, false);
    // attachToParent true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the return, with id still naming the view that was not
    // found.
    missingId: {
      id = R.id.sdv_resource_row_icon;
      SimpleDraweeView sdvResourceRowIcon = ViewBindings.findChildViewById(rootView, id);
      if (sdvResourceRowIcon == null) {
        break missingId;
      }

      id = R.id.tv_resource_row_title;
      TextView tvResourceRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResourceRowTitle == null) {
        break missingId;
      }

      id = R.id.tv_resource_subtitle;
      TextView tvResourceSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResourceSubtitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView.
      return new ResourceRowBinding((CardView) rootView, sdvResourceRowIcon, tvResourceRowTitle,
          tvResourceSubtitle);
    }
    // For example, if the icon and title are found but the subtitle is not, the message ends in
    // "id/tv_resource_subtitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
