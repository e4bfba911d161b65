/*
 * Wraps the category_row layout in a holder whose root is a CardView. The holder exposes a drawee
 * background view and two text views. inflate creates the views and then calls bind, which
 * resolves each child by id in a fixed order. bind constructs the binding only if all three
 * children are found.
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

public final class CategoryRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final SimpleDraweeView sdvCategoryRowBg;

  @NonNull
  public final TextView tvCategoryRowTitle;

  @NonNull
  public final TextView tvCategorySubtitle;

  private CategoryRowBinding(@NonNull CardView rootView, @NonNull SimpleDraweeView sdvCategoryRowBg,
      @NonNull TextView tvCategoryRowTitle, @NonNull TextView tvCategorySubtitle) {
    this.rootView = rootView;
    this.sdvCategoryRowBg = sdvCategoryRowBg;
    this.tvCategoryRowTitle = tvCategoryRowTitle;
    this.tvCategorySubtitle = tvCategorySubtitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater apply the root's layout params. Attachment is left to
    // the following check, which assumes parent is non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.category_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in this order, and the first one that fails stops the block. Later views are
      // then never searched.
      id = R.id.sdv_category_row_bg;
      SimpleDraweeView sdvCategoryRowBg = ViewBindings.findChildViewById(rootView, id);
      if (sdvCategoryRowBg == null) {
        break missingId;
      }

      id = R.id.tv_category_row_title;
      TextView tvCategoryRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryRowTitle == null) {
        break missingId;
      }

      id = R.id.tv_category_subtitle;
      TextView tvCategorySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategorySubtitle == null) {
        break missingId;
      }

      // The CardView cast happens only after all three children are found. A layout with a
      // different top element therefore throws ClassCastException here.
      return new CategoryRowBinding((CardView) rootView, sdvCategoryRowBg, tvCategoryRowTitle,
          tvCategorySubtitle);
    }
    // If sdv_category_row_bg and tv_category_row_title are found but tv_category_subtitle is
    // absent, id equals R.id.tv_category_subtitle, and that resource name goes into the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
