/*
 * Binds the default web screen, whose root CoordinatorLayout contains an included action bar
 * toolbar and a DestinationDefaultWebView. The no-parent inflate delegates to the three-argument
 * one, which inflates and then calls bind. bind resolves the toolbar include first, wrapping it in
 * its own LayoutToolbarActionbarSecondBinding, then the web view. A missing child stops bind with
 * an exception naming that child's resource.
 */
package at.torvaria.destinationapplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.destinationapplibrary.R;
import at.torvaria.destinationapplibrary.view.webview.DestinationDefaultWebView;

public final class ActivityDefaultwebBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LayoutToolbarActionbarSecondBinding includeToolbarActionbar;

  @NonNull
  public final DestinationDefaultWebView webView;

  private ActivityDefaultwebBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LayoutToolbarActionbarSecondBinding includeToolbarActionbar,
      @NonNull DestinationDefaultWebView webView) {
    this.rootView = rootView;
    this.includeToolbarActionbar = includeToolbarActionbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDefaultwebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDefaultwebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets matching layout params. Attachment is left to
    // addView, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_defaultweb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDefaultwebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.include_toolbar_actionbar;
      // Because the toolbar is checked first, a layout missing both children reports
      // include_toolbar_actionbar, not webView.
      View includeToolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbarActionbar == null) {
        break missingId;
      }
      LayoutToolbarActionbarSecondBinding binding_includeToolbarActionbar = LayoutToolbarActionbarSecondBinding.bind(includeToolbarActionbar);

      id = R.id.webView;
      DestinationDefaultWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout makes this cast throw ClassCastException.
      return new ActivityDefaultwebBinding((CoordinatorLayout) rootView,
          binding_includeToolbarActionbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
