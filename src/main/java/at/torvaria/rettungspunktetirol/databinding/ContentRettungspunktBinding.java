/*
 * Wraps the views of the content_rettungspunkt layout in one object with a non-null, typed field
 * per view. A caller either uses inflate, which builds the view tree and passes its root to bind,
 * or hands an already inflated root to bind. bind looks up ten children by id in a fixed order and
 * calls the private constructor only when all of them are found. The root must be a
 * ConstraintLayout, and that same root object is exposed both by getRoot and as protocolLayout.
 */
package at.torvaria.rettungspunktetirol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.rettungspunktetirol.R;
import at.torvaria.rettungspunktetirol.view.MultiImagePicker;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ContentRettungspunktBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOpenMapRettungspunkt;

  @NonNull
  public final TextInputEditText commentText;

  @NonNull
  public final TextInputLayout commentTextLayout;

  @NonNull
  public final MultiImagePicker imageContainerLayout;

  /**
   * Not looked up by id: bind stores the root view itself here, so protocolLayout and getRoot()
   * are the same ConstraintLayout instance.
   */
  @NonNull
  public final ConstraintLayout protocolLayout;

  @NonNull
  public final ImageButton qrCodeButton;

  @NonNull
  public final TextInputEditText qrCodeText;

  @NonNull
  public final TextInputLayout qrCodeTextInputLayout;

  @NonNull
  public final TextInputLayout rettungspunktDateLayout;

  @NonNull
  public final TextInputEditText rettungspunktDateText;

  @NonNull
  public final TextView rettungspunktLocationText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor stores the references without further checks.
   */
  private ContentRettungspunktBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOpenMapRettungspunkt, @NonNull TextInputEditText commentText,
      @NonNull TextInputLayout commentTextLayout,
      @NonNull MultiImagePicker imageContainerLayout, @NonNull ConstraintLayout protocolLayout,
      @NonNull ImageButton qrCodeButton, @NonNull TextInputEditText qrCodeText,
      @NonNull TextInputLayout qrCodeTextInputLayout,
      @NonNull TextInputLayout rettungspunktDateLayout,
      @NonNull TextInputEditText rettungspunktDateText, @NonNull TextView rettungspunktLocationText) {
    this.rootView = rootView;
    this.btnOpenMapRettungspunkt = btnOpenMapRettungspunkt;
    this.commentText = commentText;
    this.commentTextLayout = commentTextLayout;
    this.imageContainerLayout = imageContainerLayout;
    this.protocolLayout = protocolLayout;
    this.qrCodeButton = qrCodeButton;
    this.qrCodeText = qrCodeText;
    this.qrCodeTextInputLayout = qrCodeTextInputLayout;
    this.rettungspunktDateLayout = rettungspunktDateLayout;
    this.rettungspunktDateText = rettungspunktDateText;
    this.rettungspunktLocationText = rettungspunktLocationText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRettungspunktBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the caller must add getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRettungspunktBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root, which is what
    // bind expects. A non-null parent here only supplies layout params. With attachToParent true,
    // parent must not be null, because addView is then called on it.
    View root = inflater.inflate(R.layout.content_rettungspunkt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRettungspunktBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that the first missing view can be reported.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below, so reaching the
    // return means all ten lookups succeeded.
    missingId: {
      id = R.id.btn_openMap_rettungspunkt;
      // A view of another class registered under this id fails the assignment with
      // ClassCastException instead of reaching the null check.
      Button btnOpenMapRettungspunkt = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenMapRettungspunkt == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextInputEditText commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.commentTextLayout;
      TextInputLayout commentTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentTextLayout == null) {
        break missingId;
      }

      id = R.id.imageContainerLayout;
      MultiImagePicker imageContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageContainerLayout == null) {
        break missingId;
      }

      // id is not updated here, so the failure message can never name this view. If the root is
      // not a ConstraintLayout, this cast throws before the remaining lookups run.
      ConstraintLayout protocolLayout = (ConstraintLayout) rootView;

      id = R.id.qrCodeButton;
      ImageButton qrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeButton == null) {
        break missingId;
      }

      id = R.id.qrCodeText;
      TextInputEditText qrCodeText = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeText == null) {
        break missingId;
      }

      id = R.id.qrCodeTextInputLayout;
      TextInputLayout qrCodeTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeTextInputLayout == null) {
        break missingId;
      }

      id = R.id.rettungspunkt_date_layout;
      TextInputLayout rettungspunktDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (rettungspunktDateLayout == null) {
        break missingId;
      }

      id = R.id.rettungspunkt_date_text;
      TextInputEditText rettungspunktDateText = ViewBindings.findChildViewById(rootView, id);
      if (rettungspunktDateText == null) {
        break missingId;
      }

      id = R.id.rettungspunkt_location_text;
      TextView rettungspunktLocationText = ViewBindings.findChildViewById(rootView, id);
      if (rettungspunktLocationText == null) {
        break missingId;
      }

      return new ContentRettungspunktBinding((ConstraintLayout) rootView, btnOpenMapRettungspunkt,
          commentText, commentTextLayout, imageContainerLayout, protocolLayout, qrCodeButton,
          qrCodeText, qrCodeTextInputLayout, rettungspunktDateLayout, rettungspunktDateText,
          rettungspunktLocationText);
    }
    // id still holds the lookup that failed. For example, with commentText and qrCodeText both
    // missing, bind stops at commentText and the message names that resource as package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
