/*
 * Binds the loading and error state layout: a LinearLayout root holding a retry button, an error
 * icon, a progress bar and an error text. The root itself is also exposed as
 * linearLayoutErrorRoot, so this class holds two fields that refer to the same view. bind checks
 * the button, icon, progress bar and text in that order. It throws on the first missing one, using
 * the id left in the id variable to name it.
 */
package at.torvaria.destinationapplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.destinationapplibrary.R;

public final class ActivityindicatorErrorStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonError;

  @NonNull
  public final ImageView imageViewErrorIcon;

  /**
   * This field holds the root view itself, the same object as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout linearLayoutErrorRoot;

  @NonNull
  public final ProgressBar progressBarError;

  @NonNull
  public final TextView textViewError;

  private ActivityindicatorErrorStateBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonError, @NonNull ImageView imageViewErrorIcon,
      @NonNull LinearLayout linearLayoutErrorRoot, @NonNull ProgressBar progressBarError,
      @NonNull TextView textViewError) {
    this.rootView = rootView;
    this.buttonError = buttonError;
    this.imageViewErrorIcon = imageViewErrorIcon;
    this.linearLayoutErrorRoot = linearLayoutErrorRoot;
    this.progressBarError = progressBarError;
    this.textViewError = textViewError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityindicatorErrorStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityindicatorErrorStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; addView attaches afterwards and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activityindicator_error_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityindicatorErrorStateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.button_error;
      Button buttonError = ViewBindings.findChildViewById(rootView, id);
      if (buttonError == null) {
        break missingId;
      }

      id = R.id.imageView_errorIcon;
      ImageView imageViewErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewErrorIcon == null) {
        break missingId;
      }

      // No lookup is done here because this view is the root itself. id therefore keeps the icon's
      // id, but that value is never reported, since the next step overwrites it before any further
      // break.
      LinearLayout linearLayoutErrorRoot = (LinearLayout) rootView;

      id = R.id.progressBar_error;
      ProgressBar progressBarError = ViewBindings.findChildViewById(rootView, id);
      if (progressBarError == null) {
        break missingId;
      }

      // If only the text view is absent, every earlier check passes, id holds textView_error at
      // the break, and the exception names that resource.
      id = R.id.textView_error;
      TextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      // The same cast root is passed twice, once as the root and once as linearLayoutErrorRoot.
      return new ActivityindicatorErrorStateBinding((LinearLayout) rootView, buttonError,
          imageViewErrorIcon, linearLayoutErrorRoot, progressBarError, textViewError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
