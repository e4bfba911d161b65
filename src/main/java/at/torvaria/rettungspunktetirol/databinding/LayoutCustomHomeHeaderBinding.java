/*
 * Collects the three text views of layout_custom_home_header under a ConstraintLayout root.
 * inflate creates the tree and delegates to bind. bind resolves the children by id and returns a
 * binding only when none is missing; otherwise it throws a NullPointerException that names the
 * first absent id.
 */
package at.torvaria.rettungspunktetirol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.rettungspunktetirol.R;

public final class LayoutCustomHomeHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewLoggedInUser;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final TextView textViewTitle;

  private LayoutCustomHomeHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewLoggedInUser, @NonNull TextView textViewSubtitle,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.textViewLoggedInUser = textViewLoggedInUser;
    this.textViewSubtitle = textViewSubtitle;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomHomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below instead of by the inflater, so bind always receives the
    // header root itself. A null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_custom_home_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomHomeHeaderBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that the first missing view can be reported.
    int id;
    missingId: {
      // The lookup order is loggedInUser, subtitle, title. A layout missing both subtitle and
      // title therefore reports textView_subtitle.
      id = R.id.textView_loggedInUser;
      TextView textViewLoggedInUser = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoggedInUser == null) {
        break missingId;
      }

      id = R.id.textView_subtitle;
      TextView textViewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout raises
      // ClassCastException here.
      return new LayoutCustomHomeHeaderBinding((ConstraintLayout) rootView, textViewLoggedInUser,
          textViewSubtitle, textViewTitle);
    }
    // getResourceName turns the failing int id into a readable package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
