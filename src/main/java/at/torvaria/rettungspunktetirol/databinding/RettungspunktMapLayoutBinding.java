/*
 * Binds the rettungspunkt_map_layout layout, a RelativeLayout whose children are an included map
 * layout, a button group and save and discard buttons. inflate creates the view tree and hands it
 * to bind. bind resolves each child by id, wraps the included layout in its own
 * ActivityRettungspunktMapBinding, and throws a NullPointerException naming the first id that is
 * absent. Callers reach the nested views through activityRettungspunktMap rather than through this
 * class's fields.
 */
package at.torvaria.rettungspunktetirol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.rettungspunktetirol.R;

public final class RettungspunktMapLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A binding for the included layout, not a plain view; its children are reached through that
   * binding's own fields.
   */
  @NonNull
  public final ActivityRettungspunktMapBinding activityRettungspunktMap;

  @NonNull
  public final Button discardBtn;

  @NonNull
  public final LinearLayout groupbutton;

  @NonNull
  public final Button saveBtn;

  private RettungspunktMapLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ActivityRettungspunktMapBinding activityRettungspunktMap,
      @NonNull Button discardBtn, @NonNull LinearLayout groupbutton, @NonNull Button saveBtn) {
    this.rootView = rootView;
    this.activityRettungspunktMap = activityRettungspunktMap;
    this.discardBtn = discardBtn;
    this.groupbutton = groupbutton;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RettungspunktMapLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RettungspunktMapLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so parent only contributes layout params; a true attachToParent then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.rettungspunkt_map_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RettungspunktMapLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.activity_rettungspunkt_map;
      // The included layout is found as a plain View by its include id and then bound by
      // ActivityRettungspunktMapBinding.bind. That happens before the buttons are checked, so any
      // failure while binding it surfaces before discardBtn, groupbutton or saveBtn are looked up.
      View activityRettungspunktMap = ViewBindings.findChildViewById(rootView, id);
      if (activityRettungspunktMap == null) {
        break missingId;
      }
      ActivityRettungspunktMapBinding binding_activityRettungspunktMap = ActivityRettungspunktMapBinding.bind(activityRettungspunktMap);

      id = R.id.discardBtn;
      Button discardBtn = ViewBindings.findChildViewById(rootView, id);
      if (discardBtn == null) {
        break missingId;
      }

      id = R.id.groupbutton;
      LinearLayout groupbutton = ViewBindings.findChildViewById(rootView, id);
      if (groupbutton == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      // The cast requires rootView to be a RelativeLayout, the layout's root type.
      return new RettungspunktMapLayoutBinding((RelativeLayout) rootView,
          binding_activityRettungspunktMap, discardBtn, groupbutton, saveBtn);
    }
    // id still holds the lookup that failed, so its resource name tells which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
