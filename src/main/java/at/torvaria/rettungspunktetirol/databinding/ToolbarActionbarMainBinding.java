/*
 * Binds the toolbar_actionbar_main layout, an AppBarLayout root holding one CenteredTitleToolbar,
 * so callers get the toolbar as a typed field. inflate builds the layout and delegates to bind.
 * bind throws a NullPointerException naming the toolbar id if that child is absent.
 */
package at.torvaria.rettungspunktetirol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.rettungspunktetirol.R;
import at.torvaria.rettungspunktetirol.view.CenteredTitleToolbar;

import com.google.android.material.appbar.AppBarLayout;

public final class ToolbarActionbarMainBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final CenteredTitleToolbar toolbar;

  private ToolbarActionbarMainBinding(@NonNull AppBarLayout rootView,
      @NonNull CenteredTitleToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarActionbarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarActionbarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only contributes layout params; attaching happens through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_actionbar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarActionbarMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.toolbar;
      CenteredTitleToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to AppBarLayout, so bind must receive the layout's root view, not the
      // toolbar itself, or it throws ClassCastException.
      return new ToolbarActionbarMainBinding((AppBarLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
