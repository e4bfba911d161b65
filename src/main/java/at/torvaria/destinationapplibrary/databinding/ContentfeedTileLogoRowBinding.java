/*
 * Binds the contentfeed_tile_logo_row layout, whose top element is a CardView. The layout holds an
 * info button, a RecyclerView for logos and a title text view. inflate produces the view tree and
 * delegates to bind. bind looks up the three children by id and fails fast with a
 * NullPointerException naming the first one missing. The public root field and getRoot return the
 * same CardView instance.
 */
package at.torvaria.destinationapplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.destinationapplibrary.R;

public final class ContentfeedTileLogoRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button buttonPlugInfo;

  @NonNull
  public final RecyclerView logoRecyclerview;

  @NonNull
  public final CardView root;

  @NonNull
  public final TextView textViewTitle;

  private ContentfeedTileLogoRowBinding(@NonNull CardView rootView,
      @NonNull Button buttonPlugInfo, @NonNull RecyclerView logoRecyclerview,
      @NonNull CardView root, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonPlugInfo = buttonPlugInfo;
    this.logoRecyclerview = logoRecyclerview;
    this.root = root;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentfeedTileLogoRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentfeedTileLogoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout-param creation here. Adding to it happens in the next step,
    // and that step requires a non-null parent.
    View root = inflater.inflate(R.layout.contentfeed_tile_logo_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentfeedTileLogoRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.button_plugInfo;
      Button buttonPlugInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlugInfo == null) {
        break missingId;
      }

      id = R.id.logo_recyclerview;
      RecyclerView logoRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (logoRecyclerview == null) {
        break missingId;
      }

      // This cast sits between lookups but does not change id, so a non-CardView root raises
      // ClassCastException instead of a missing-view message.
      CardView root = (CardView) rootView;

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new ContentfeedTileLogoRowBinding((CardView) rootView, buttonPlugInfo,
          logoRecyclerview, root, textViewTitle);
    }
    // For example, if button_plugInfo and logo_recyclerview are present but textView_title is not,
    // id is R.id.textView_title when the block exits, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
