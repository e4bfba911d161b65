/*
 * Binds the rettungspunkt_list_content layout, a LinearLayout holding an
 * ActivityIndicatorFrameLayout and a RecyclerView, to typed fields so callers reach both without
 * their own id lookups. The inflate overloads create the layout and then delegate to bind. bind
 * checks both children in order and throws a NullPointerException naming the first missing id.
 */
package at.torvaria.rettungspunktetirol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.destinationapplibrary.view.ActivityIndicatorFrameLayout;
import at.torvaria.rettungspunktetirol.R;

public final class RettungspunktListContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActivityIndicatorFrameLayout rettungspunktListActivityIndicator;

  @NonNull
  public final RecyclerView rettungspunktListRecyclerView;

  private RettungspunktListContentBinding(@NonNull LinearLayout rootView,
      @NonNull ActivityIndicatorFrameLayout rettungspunktListActivityIndicator,
      @NonNull RecyclerView rettungspunktListRecyclerView) {
    this.rootView = rootView;
    this.rettungspunktListActivityIndicator = rettungspunktListActivityIndicator;
    this.rettungspunktListRecyclerView = rettungspunktListRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RettungspunktListContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RettungspunktListContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent still supplies layout params, and
    // attaching is left to addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.rettungspunkt_list_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RettungspunktListContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id set to the lookup that failed. The indicator is checked before the
    // recycler view, so if both are missing only the indicator's id is reported.
    missingId: {
      id = R.id.rettungspunkt_list_activityIndicator;
      ActivityIndicatorFrameLayout rettungspunktListActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rettungspunktListActivityIndicator == null) {
        break missingId;
      }

      id = R.id.rettungspunkt_list_recycler_view;
      RecyclerView rettungspunktListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rettungspunktListRecyclerView == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, the layout's root type, or this cast throws
      // ClassCastException.
      return new RettungspunktListContentBinding((LinearLayout) rootView,
          rettungspunktListActivityIndicator, rettungspunktListRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
