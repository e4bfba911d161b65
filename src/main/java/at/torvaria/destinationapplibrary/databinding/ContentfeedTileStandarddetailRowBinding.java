/*
 * Binds the contentfeed_tile_standarddetail_row layout. Its top element is a LinearLayout that
 * contains a CardView with id root plus a button, a gradient layout, an icon and three text views.
 * inflate builds the tree and passes its top view to bind. bind resolves all seven children by id
 * in a fixed sequence and constructs the binding only when every lookup succeeds.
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

public final class ContentfeedTileStandarddetailRowBinding implements ViewBinding {
  /**
   * This is the top LinearLayout returned by getRoot. It is a different object from the public
   * root field, which is a CardView child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonPlugInfo;

  @NonNull
  public final LinearLayout linearLayoutGradient;

  @NonNull
  public final CardView root;

  @NonNull
  public final SimpleDraweeView sdvIcon;

  @NonNull
  public final TextView textViewDescriptionText;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewTownText;

  private ContentfeedTileStandarddetailRowBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonPlugInfo, @NonNull LinearLayout linearLayoutGradient,
      @NonNull CardView root, @NonNull SimpleDraweeView sdvIcon,
      @NonNull TextView textViewDescriptionText, @NonNull TextView textViewTitle,
      @NonNull TextView textViewTownText) {
    this.rootView = rootView;
    this.buttonPlugInfo = buttonPlugInfo;
    this.linearLayoutGradient = linearLayoutGradient;
    this.root = root;
    this.sdvIcon = sdvIcon;
    this.textViewDescriptionText = textViewDescriptionText;
    this.textViewTitle = textViewTitle;
    this.textViewTownText = textViewTownText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentfeedTileStandarddetailRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentfeedTileStandarddetailRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent, but attaching is handled separately below and requires a
    // non-null parent if attachToParent is set.
    View root = inflater.inflate(R.layout.contentfeed_tile_standarddetail_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentfeedTileStandarddetailRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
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

      // Here root is a real child lookup, not a cast of rootView, so a layout without a view with
      // id root fails with this name.
      id = R.id.root;
      CardView root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.sdv_icon;
      SimpleDraweeView sdvIcon = ViewBindings.findChildViewById(rootView, id);
      if (sdvIcon == null) {
        break missingId;
      }

      id = R.id.textView_descriptionText;
      TextView textViewDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescriptionText == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textView_townText;
      TextView textViewTownText = ViewBindings.findChildViewById(rootView, id);
      if (textViewTownText == null) {
        break missingId;
      }

      // The LinearLayout cast is applied only after all seven lookups pass, so a root of another
      // type raises ClassCastException at this point.
      return new ContentfeedTileStandarddetailRowBinding((LinearLayout) rootView, buttonPlugInfo,
          linearLayoutGradient, root, sdvIcon, textViewDescriptionText, textViewTitle,
          textViewTownText);
    }
    // id names the first failed lookup. For example, if the first five views are found and
    // textView_title is missing, the message names textView_title, and textView_townText is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
