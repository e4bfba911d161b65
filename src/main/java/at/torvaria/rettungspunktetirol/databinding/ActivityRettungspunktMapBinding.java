package at.torvaria.rettungspunktetirol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.rettungspunktetirol.R;

/**
 * Binds layout activity_rettungspunkt_map: the render-mode button and the included map layout,
 * wrapped in its own MapLayoutBinding.
 */
public final class ActivityRettungspunktMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton fabChangeRenderMode;

  @NonNull
  public final MapLayoutBinding mapLayout;

  private ActivityRettungspunktMapBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton fabChangeRenderMode, @NonNull MapLayoutBinding mapLayout) {
    this.rootView = rootView;
    this.fabChangeRenderMode = fabChangeRenderMode;
    this.mapLayout = mapLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRettungspunktMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRettungspunktMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rettungspunkt_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRettungspunktMapBinding bind(@NonNull View rootView) {
    // id keeps the last ID tried, so the message after the block names the first view not found.
    int id;
    missingId: {
      id = R.id.fab_changeRenderMode;
      AppCompatImageButton fabChangeRenderMode = ViewBindings.findChildViewById(rootView, id);
      if (fabChangeRenderMode == null) {
        break missingId;
      }

      id = R.id.mapLayout;
      View mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }
      // The included map layout is bound at once; a view missing inside it throws from there.
      MapLayoutBinding binding_mapLayout = MapLayoutBinding.bind(mapLayout);

      // Throws ClassCastException if the root passed in is not a FrameLayout.
      return new ActivityRettungspunktMapBinding((FrameLayout) rootView, fabChangeRenderMode,
          binding_mapLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
