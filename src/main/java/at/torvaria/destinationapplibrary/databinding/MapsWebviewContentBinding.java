/*
 * Inflates or wraps maps_webview_content and exposes its root FrameLayout and its BaseWebView.
 * Both inflate overloads pass the inflated root to bind, which finds the web view by id and either
 * builds the binding or throws naming the missing id.
 */
package at.torvaria.destinationapplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.baselibrary.view.webview.BaseWebView;
import at.torvaria.destinationapplibrary.R;

/**
 * Holds the web view of maps_webview_content, the content of DestinationDefaultWebView.
 */
public final class MapsWebviewContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BaseWebView webView;

  /**
   * Private, so bind is the only way to get an instance, and bind has already found the web view.
   */
  private MapsWebviewContentBinding(@NonNull FrameLayout rootView, @NonNull BaseWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapsWebviewContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no parent layout params exist, so the root's layout_* attributes are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapsWebviewContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by addView below.
    View root = inflater.inflate(R.layout.maps_webview_content, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapsWebviewContentBinding bind(@NonNull View rootView) {
    int id;
    // A missing web view breaks out of this block, skipping the return and reaching the throw
    // below with id unchanged.
    missingId: {
      id = R.id.webView;
      BaseWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new MapsWebviewContentBinding((FrameLayout) rootView, webView);
    }
    // When the web view is absent, the message ends in "id/webView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
