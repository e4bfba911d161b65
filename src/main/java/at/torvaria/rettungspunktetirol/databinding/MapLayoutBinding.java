/*
 * Gives typed access to map_layout: a ConstraintLayout root with a RettungspunktMapView, a
 * progress bar and a long-press hint text. inflate builds the tree and passes it on to bind. bind
 * resolves the three children in order and throws a NullPointerException naming the first one it
 * cannot find, so a returned binding never holds a null view.
 */
package at.torvaria.rettungspunktetirol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.rettungspunktetirol.R;
import at.torvaria.rettungspunktetirol.view.map.RettungspunktMapView;

public final class MapLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RettungspunktMapView mapView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvLongPressHint;

  private MapLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RettungspunktMapView mapView, @NonNull ProgressBar progressBar,
      @NonNull TextView tvLongPressHint) {
    this.rootView = rootView;
    this.mapView = mapView;
    this.progressBar = progressBar;
    this.tvLongPressHint = tvLongPressHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used only for layout params here. With attachToParent true the root
    // is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.map_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.mapView;
      // mapView is looked up first, so a layout without it fails before the progress bar or the
      // hint is checked.
      RettungspunktMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_longPressHint;
      TextView tvLongPressHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLongPressHint == null) {
        break missingId;
      }

      // The cast expects a ConstraintLayout root and throws ClassCastException for any other
      // class.
      return new MapLayoutBinding((ConstraintLayout) rootView, mapView, progressBar,
          tvLongPressHint);
    }
    // id is the last id tried, so the message names the first view that was absent, for example
    // the id/progressBar entry when only the progress bar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
