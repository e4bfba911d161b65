/*
 * Inflates or wraps the core_fragment_resourcecategory layout and exposes its root LinearLayout,
 * its activity indicator, its pull-to-refresh container and its recycler view as typed fields.
 * Both inflate overloads end in bind. bind looks up each required view by id and then either
 * builds the binding through the private constructor or throws, naming the first missing id. Every
 * instance therefore holds non-null views found under a single root.
 */
package at.torvaria.destinationapplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.destinationapplibrary.R;
import at.torvaria.destinationapplibrary.view.ActivityIndicatorFrameLayout;

/**
 * Holds the views of core_fragment_resourcecategory. All three are required, so a layout lacking any of
 * them fails in bind rather than later.
 */
public final class CoreFragmentResourcecategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActivityIndicatorFrameLayout activityIndicator;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The constructor is private, so every instance comes from bind, where each view has already
   * been checked for null.
   */
  private CoreFragmentResourcecategoryBinding(@NonNull LinearLayout rootView,
      @NonNull ActivityIndicatorFrameLayout activityIndicator,
      @NonNull SwipeRefreshLayout pullToRefresh, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.pullToRefresh = pullToRefresh;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreFragmentResourcecategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent there are no parent layout params, so the layout_* attributes on the
    // layout root are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoreFragmentResourcecategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, and bind needs
    // the layout root; attaching is left to addView.
    View root = inflater.inflate(R.layout.core_fragment_resourcecategory, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoreFragmentResourcecategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block with id still holding that view's id, so the code
    // after the block reports the first missing view in lookup order.
    missingId: {
      id = R.id.activityIndicator;
      ActivityIndicatorFrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.pullToRefresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This cast throws a ClassCastException if the layout root is not a LinearLayout.
      return new CoreFragmentResourcecategoryBinding((LinearLayout) rootView, activityIndicator,
          pullToRefresh, recyclerView);
    }
    // For example, if only the recycler view is missing, the resource name, and so the message,
    // ends in "id/recycler_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
