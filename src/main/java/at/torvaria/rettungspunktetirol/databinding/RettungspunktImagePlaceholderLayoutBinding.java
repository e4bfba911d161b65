/*
 * Wraps the rettungspunkt_image_placeholder_layout tree, whose FrameLayout root holds add and
 * remove buttons, a placeholder image and a selected image. inflate builds the tree and hands its
 * root to bind. bind resolves four children by id and uses the root itself as addImageFrame. It
 * returns a binding only when every lookup succeeds, and otherwise throws a NullPointerException
 * naming the first missing id.
 */
package at.torvaria.rettungspunktetirol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.rettungspunktetirol.R;

public final class RettungspunktImagePlaceholderLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton addBtn;

  /**
   * The same object as the root returned by getRoot(); bind stores the root here instead of
   * looking it up.
   */
  @NonNull
  public final FrameLayout addImageFrame;

  @NonNull
  public final AppCompatImageView imagePlaceholderView;

  @NonNull
  public final ImageButton removeBtn;

  @NonNull
  public final AppCompatImageView selectedImageView;

  /**
   * Called only from bind, with all arguments already checked for null.
   */
  private RettungspunktImagePlaceholderLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton addBtn, @NonNull FrameLayout addImageFrame,
      @NonNull AppCompatImageView imagePlaceholderView, @NonNull ImageButton removeBtn,
      @NonNull AppCompatImageView selectedImageView) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.addImageFrame = addImageFrame;
    this.imagePlaceholderView = imagePlaceholderView;
    this.removeBtn = removeBtn;
    this.selectedImageView = selectedImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RettungspunktImagePlaceholderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RettungspunktImagePlaceholderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind gets the FrameLayout root rather than the parent.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.rettungspunkt_image_placeholder_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RettungspunktImagePlaceholderLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.addBtn;
      ImageButton addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      // No id is assigned and no null check is made, since the root is always present. If the root
      // is not a FrameLayout, this cast throws ClassCastException, even though addBtn was already
      // found.
      FrameLayout addImageFrame = (FrameLayout) rootView;

      id = R.id.imagePlaceholderView;
      AppCompatImageView imagePlaceholderView = ViewBindings.findChildViewById(rootView, id);
      if (imagePlaceholderView == null) {
        break missingId;
      }

      id = R.id.removeBtn;
      ImageButton removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      id = R.id.selectedImageView;
      AppCompatImageView selectedImageView = ViewBindings.findChildViewById(rootView, id);
      if (selectedImageView == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field; the result is the same object as
      // addImageFrame.
      return new RettungspunktImagePlaceholderLayoutBinding((FrameLayout) rootView, addBtn,
          addImageFrame, imagePlaceholderView, removeBtn, selectedImageView);
    }
    // id is the first lookup that returned null. For example, with imagePlaceholderView and
    // removeBtn both missing, the message names imagePlaceholderView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
