/*
 * Binds the fragment_rettungspunkt_list_layout tree to final fields: a RelativeLayout root holding
 * save, discard and select-all buttons and three LinearLayout groups. Control runs from inflate to
 * bind to the private constructor. bind checks the six ids one after another and throws on the
 * first absent one, so a binding that is returned has every field set.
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

public final class FragmentRettungspunktListLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDiscard;

  @NonNull
  public final Button btnSave;

  /**
   * Uses the same resource id, R.id.groupbutton, as RettungspunktContentLayoutBinding.groupbutton.
   * Each bind searches only below its own root, so the two lookups do not interfere.
   */
  @NonNull
  public final LinearLayout groupbutton;

  @NonNull
  public final LinearLayout rettungspunktListButtonGroup1;

  @NonNull
  public final LinearLayout rettungspunktListButtonGroup2;

  @NonNull
  public final Button selectAllButton;

  /**
   * Only bind calls this, after every view has passed its null check.
   */
  private FragmentRettungspunktListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnDiscard, @NonNull Button btnSave, @NonNull LinearLayout groupbutton,
      @NonNull LinearLayout rettungspunktListButtonGroup1,
      @NonNull LinearLayout rettungspunktListButtonGroup2, @NonNull Button selectAllButton) {
    this.rootView = rootView;
    this.btnDiscard = btnDiscard;
    this.btnSave = btnSave;
    this.groupbutton = groupbutton;
    this.rettungspunktListButtonGroup1 = rettungspunktListButtonGroup1;
    this.rettungspunktListButtonGroup2 = rettungspunktListButtonGroup2;
    this.selectAllButton = selectAllButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRettungspunktListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRettungspunktListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false for attaching, so it returns this layout's root rather than the
    // parent. The parent is added to only when attachToParent is true, and must then be non-null.
    View root = inflater.inflate(R.layout.fragment_rettungspunkt_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRettungspunktListLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that the first missing view can be reported.
    int id;
    // A null result at any step leaves this block early with id pointing at the view that was not
    // found.
    missingId: {
      id = R.id.btn_discard;
      Button btnDiscard = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscard == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.groupbutton;
      LinearLayout groupbutton = ViewBindings.findChildViewById(rootView, id);
      if (groupbutton == null) {
        break missingId;
      }

      id = R.id.rettungspunktListButtonGroup1;
      LinearLayout rettungspunktListButtonGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (rettungspunktListButtonGroup1 == null) {
        break missingId;
      }

      id = R.id.rettungspunktListButtonGroup2;
      LinearLayout rettungspunktListButtonGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (rettungspunktListButtonGroup2 == null) {
        break missingId;
      }

      id = R.id.selectAllButton;
      Button selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout; any other class throws ClassCastException
      // here, after all six lookups have succeeded.
      return new FragmentRettungspunktListLayoutBinding((RelativeLayout) rootView, btnDiscard,
          btnSave, groupbutton, rettungspunktListButtonGroup1, rettungspunktListButtonGroup2,
          selectAllButton);
    }
    // The lookups stop at the first failure. For example, if btn_save and selectAllButton are both
    // absent, the reported name is the one for btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
