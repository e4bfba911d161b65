/*
 * Turns the activityindicator_loading_state layout into a holder with typed fields. inflate builds
 * the view tree and passes its root to bind. bind finds the progress bar and text view by id and
 * then constructs the binding. The top element must be a LinearLayout, and it serves as both the
 * private root and linearLayoutLoadingRoot.
 */
package at.torvaria.destinationapplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.destinationapplibrary.R;

public final class ActivityindicatorLoadingStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayoutLoadingRoot;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final TextView textViewLoading;

  private ActivityindicatorLoadingStateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutLoadingRoot, @NonNull ProgressBar progressBarLoading,
      @NonNull TextView textViewLoading) {
    this.rootView = rootView;
    this.linearLayoutLoadingRoot = linearLayoutLoadingRoot;
    this.progressBarLoading = progressBarLoading;
    this.textViewLoading = textViewLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityindicatorLoadingStateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the new root detached, and its layout attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityindicatorLoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build matching layout params. Attaching is done
    // separately just below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activityindicator_loading_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityindicatorLoadingStateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The root is cast, not looked up, so a top element of another type fails here with
      // ClassCastException instead of the missing-view message.
      LinearLayout linearLayoutLoadingRoot = (LinearLayout) rootView;

      id = R.id.progressBar_loading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.textView_loading;
      TextView textViewLoading = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoading == null) {
        break missingId;
      }

      return new ActivityindicatorLoadingStateBinding((LinearLayout) rootView,
          linearLayoutLoadingRoot, progressBarLoading, textViewLoading);
    }
    // id still holds the lookup that returned null. For example, if the progress bar is found but
    // textView_loading is not, the message names textView_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
