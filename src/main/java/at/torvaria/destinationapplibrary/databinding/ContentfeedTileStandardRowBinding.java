/*
 * Binds the contentfeed_tile_standard_row layout, whose CardView root holds an info button, a
 * gradient LinearLayout, a drawee icon and a title. inflate creates the tree and hands it to bind.
 * bind searches the children in declaration order, and the first child it cannot find ends the
 * search with a NullPointerException naming that id. The root field is the top CardView itself,
 * not a separate child, so it matches getRoot.
 */
package at.torvaria.destinationapplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.destinationapplibrary.R;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ContentfeedTileStandardRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button buttonPlugInfo;

  @NonNull
  public final LinearLayout linearLayoutGradient;

  @NonNull
  public final CardView root;

  @NonNull
  public final SimpleDraweeView sdvIcon;

  @NonNull
  public final TextView textViewTitle;

  private ContentfeedTileStandardRowBinding(@NonNull CardView rootView,
      @NonNull Button buttonPlugInfo, @NonNull LinearLayout linearLayoutGradient,
      @NonNull CardView root, @NonNull SimpleDraweeView sdvIcon,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonPlugInfo = buttonPlugInfo;
    this.linearLayoutGradient = linearLayoutGradient;
    this.root = root;
    this.sdvIcon = sdvIcon;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentfeedTileStandardRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentfeedTileStandardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching waits for the following check, which
    // dereferences parent when attachToParent is true.
    View root = inflater.inflate(R.layout.contentfeed_tile_standard_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentfeedTileStandardRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Each lookup overwrites id before searching. This way, id always identifies the view whose
      // search just ran.
      id = R.id.button_plugInfo;
      Button buttonPlugInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlugInfo == null) {
        break missingId;
      }

      id = R.id.linearLayout_gradient;
      LinearLayout linearLayoutGradient = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutGradient == null) {
        break missingId;
      }

      // Unlike the other fields, root comes from casting rootView rather than from a lookup. id is
      // left pointing at linearLayout_gradient, and a cast failure surfaces as ClassCastException.
      CardView root = (CardView) rootView;

      id = R.id.sdv_icon;
      SimpleDraweeView sdvIcon = ViewBindings.findChildViewById(rootView, id);
      if (sdvIcon == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new ContentfeedTileStandardRowBinding((CardView) rootView, buttonPlugInfo,
          linearLayoutGradient, root, sdvIcon, textViewTitle);
    }
    // For example, if the button, gradient and icon are found but textView_title is missing, id is
    // R.id.textView_title, and the thrown message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
