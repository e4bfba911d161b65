/*
 * Holds typed references to the views of the rettungspunkt_item_row layout: a CardView root with a
 * checkbox, a table and four text views. Callers either inflate the layout through one of the
 * inflate overloads or pass an already inflated root to bind. Both paths end in bind, which looks
 * up every child by id and throws a NullPointerException naming the first id it cannot find.
 * getRoot returns the card so it can be added to a parent or used as a list item view.
 */
package at.torvaria.rettungspunktetirol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.torvaria.rettungspunktetirol.R;

public final class RettungspunktItemRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox chkBoxSelectedRettungspunkt;

  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvLastupdate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvWorkflowstatus;

  private RettungspunktItemRowBinding(@NonNull CardView rootView,
      @NonNull CheckBox chkBoxSelectedRettungspunkt, @NonNull TableLayout tableLayout,
      @NonNull TextView tvContent, @NonNull TextView tvLastupdate, @NonNull TextView tvName,
      @NonNull TextView tvWorkflowstatus) {
    this.rootView = rootView;
    this.chkBoxSelectedRettungspunkt = chkBoxSelectedRettungspunkt;
    this.tableLayout = tableLayout;
    this.tvContent = tvContent;
    this.tvLastupdate = tvLastupdate;
    this.tvName = tvName;
    this.tvWorkflowstatus = tvWorkflowstatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RettungspunktItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RettungspunktItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater only uses parent to build layout params
    // and attaching is done by addView below. Passing attachToParent as true with a null parent
    // therefore fails at addView.
    View root = inflater.inflate(R.layout.rettungspunkt_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RettungspunktItemRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the latest lookup, so breaking out of this block lets the code
    // below report which view was absent. Lookups run in the order shown: with the checkbox and
    // table present but tv_content missing, the message names tv_content even if later views are
    // also missing.
    missingId: {
      id = R.id.chkBox_selectedRettungspunkt;
      CheckBox chkBoxSelectedRettungspunkt = ViewBindings.findChildViewById(rootView, id);
      if (chkBoxSelectedRettungspunkt == null) {
        break missingId;
      }

      id = R.id.tableLayout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_lastupdate;
      TextView tvLastupdate = ViewBindings.findChildViewById(rootView, id);
      if (tvLastupdate == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_workflowstatus;
      TextView tvWorkflowstatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkflowstatus == null) {
        break missingId;
      }

      // The cast assumes rootView is a CardView, the layout's root type; any other view type
      // throws ClassCastException here.
      return new RettungspunktItemRowBinding((CardView) rootView, chkBoxSelectedRettungspunkt,
          tableLayout, tvContent, tvLastupdate, tvName, tvWorkflowstatus);
    }
    // Turns the last attempted id into its full resource name so the exception message identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
