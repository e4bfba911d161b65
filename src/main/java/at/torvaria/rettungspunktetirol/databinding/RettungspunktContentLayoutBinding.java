/*
 * Maps the rettungspunkt_content_layout tree onto fields: a RelativeLayout root holding discard
 * and save buttons and a LinearLayout button group. inflate produces the tree and forwards it to
 * bind. bind checks the three ids in order and either returns a fully populated binding or throws
 * a NullPointerException naming the first id it did not find.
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

public final class RettungspunktContentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button discardBtn;

  @NonNull
  public final LinearLayout groupbutton;

  @NonNull
  public final Button saveBtn;

  /**
   * Private; only bind constructs instances, after all three lookups have returned non-null views.
   */
  private RettungspunktContentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button discardBtn, @NonNull LinearLayout groupbutton, @NonNull Button saveBtn) {
    this.rootView = rootView;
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
  public static RettungspunktContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RettungspunktContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the inflater is not asked to attach, it returns this layout's own root, which bind
    // needs as the search root. A null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.rettungspunkt_content_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RettungspunktContentLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that the first missing view can be reported.
    int id;
    missingId: {
      // The order is discardBtn, groupbutton, saveBtn. A layout lacking both buttons reports
      // discardBtn.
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

      // The root has to be a RelativeLayout; another class makes this cast throw
      // ClassCastException.
      return new RettungspunktContentLayoutBinding((RelativeLayout) rootView, discardBtn,
          groupbutton, saveBtn);
    }
    // The message uses the resource name of the failed id in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
