/*
 * Binds the web map screen, whose root LinearLayout holds an included action bar toolbar and a
 * DestinationDefaultWebView. Inflation always ends in bind. bind finds the include's root view and
 * wraps it in a LayoutToolbarActionbarSecondBinding, then finds the web view. If either child is
 * absent, bind throws a NullPointerException carrying that child's resource name, so the private
 * constructor only receives views that were found.
 */
package at.torvaria.destinationapplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.destinationapplibrary.R;
import at.torvaria.destinationapplibrary.view.webview.DestinationDefaultWebView;

public final class ActivityContwisewebmapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutToolbarActionbarSecondBinding includeToolbarActionbar;

  @NonNull
  public final DestinationDefaultWebView webView;

  private ActivityContwisewebmapBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutToolbarActionbarSecondBinding includeToolbarActionbar,
      @NonNull DestinationDefaultWebView webView) {
    this.rootView = rootView;
    this.includeToolbarActionbar = includeToolbarActionbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContwisewebmapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContwisewebmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params without adding
    // the view yet. addView below does the attaching and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_contwisewebmap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContwisewebmapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.include_toolbar_actionbar;
      // The include is fetched as a plain View because its own children are bound by the nested
      // toolbar binding rather than here. That nested bind runs before the web view is checked.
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

      // The cast fails with ClassCastException if the root handed to bind is not a LinearLayout.
      return new ActivityContwisewebmapBinding((LinearLayout) rootView,
          binding_includeToolbarActionbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
