/*
 * Inflates or wraps fragment_defaultweb and exposes its root FrameLayout and its
 * DestinationDefaultWebView. Both inflate overloads hand the inflated root to bind, which finds
 * the web view by id and either builds the binding or throws naming the missing id.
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

import at.torvaria.destinationapplibrary.R;
import at.torvaria.destinationapplibrary.view.webview.DestinationDefaultWebView;

/**
 * Binding for fragment_defaultweb. Its only view, the web view, is required.
 */
public final class FragmentDefaultwebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DestinationDefaultWebView webView;

  /**
   * Private, so every instance comes from bind with a web view that bind has already found.
   */
  private FragmentDefaultwebBinding(@NonNull FrameLayout rootView,
      @NonNull DestinationDefaultWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDefaultwebBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_* attributes of the layout root are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDefaultwebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_defaultweb, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDefaultwebBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and leads to the throw below, with id still set
    // to the web view's id.
    missingId: {
      id = R.id.webView;
      DestinationDefaultWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new FragmentDefaultwebBinding((FrameLayout) rootView, webView);
    }
    // When the web view is missing, the message ends in "id/webView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
