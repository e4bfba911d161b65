/*
 * Binds the contentfeed_tile_logo_tile layout: a CardView root holding a single drawee icon.
 * inflate builds the views and calls bind. bind casts the root and finds sdv_icon. The root field
 * and getRoot both return the same CardView.
 */
package at.torvaria.destinationapplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.destinationapplibrary.R;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ContentfeedTileLogoTileBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView root;

  @NonNull
  public final SimpleDraweeView sdvIcon;

  private ContentfeedTileLogoTileBinding(@NonNull CardView rootView, @NonNull CardView root,
      @NonNull SimpleDraweeView sdvIcon) {
    this.rootView = rootView;
    this.root = root;
    this.sdvIcon = sdvIcon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentfeedTileLogoTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentfeedTileLogoTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentfeed_tile_logo_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentfeedTileLogoTileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast comes before any lookup, so a wrong root type fails with ClassCastException
      // before sdv_icon is searched.
      CardView root = (CardView) rootView;

      id = R.id.sdv_icon;
      SimpleDraweeView sdvIcon = ViewBindings.findChildViewById(rootView, id);
      if (sdvIcon == null) {
        break missingId;
      }

      return new ContentfeedTileLogoTileBinding((CardView) rootView, root, sdvIcon);
    }
    // Only one lookup can fail, so the exception message can only ever name sdv_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
