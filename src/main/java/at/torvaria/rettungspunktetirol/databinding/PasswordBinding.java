/*
 * Binds the password layout: a ConstraintLayout root containing a text input layout and an edit
 * field. inflate creates the tree and calls bind. bind looks up the edit field first, then the
 * layout, and builds the binding only when both are present; otherwise it throws a
 * NullPointerException naming the missing id.
 */
package at.torvaria.rettungspunktetirol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.rettungspunktetirol.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class PasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the platform id android.R.id.edit rather than an id defined in the app's R class.
   */
  @NonNull
  public final TextInputEditText edit;

  @NonNull
  public final TextInputLayout pwTextLayout;

  private PasswordBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputEditText edit,
      @NonNull TextInputLayout pwTextLayout) {
    this.rootView = rootView;
    this.edit = edit;
    this.pwTextLayout = pwTextLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that the first missing view can be reported.
    int id;
    missingId: {
      // Because this id belongs to android.R, a failure at this step reports a name in the android
      // package instead of the app package.
      id = android.R.id.edit;
      TextInputEditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.pwTextLayout;
      TextInputLayout pwTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (pwTextLayout == null) {
        break missingId;
      }

      // Needs a ConstraintLayout root; any other root type throws ClassCastException at this cast.
      return new PasswordBinding((ConstraintLayout) rootView, edit, pwTextLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
