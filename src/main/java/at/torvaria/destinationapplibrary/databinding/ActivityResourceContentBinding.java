/*
 * Binds the resource content screen: a LinearLayout root holding an included toolbar, a
 * DotsLinearView of page dots, header, teaser and description texts, and a ViewPager for images.
 * Callers reach bind either through inflate or by passing an already inflated view. bind looks
 * children up in a fixed order: toolbar, dots, description, header, teaser, pager. It stops at the
 * first absent one and turns its id into a resource name for a NullPointerException. The toolbar
 * include is wrapped in its own binding before the remaining lookups run.
 */
package at.torvaria.destinationapplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import at.torvaria.destinationapplibrary.R;
import at.torvaria.destinationapplibrary.view.DotsLinearView;

public final class ActivityResourceContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutToolbarActionbarSecondBinding includeToolbarActionbar;

  @NonNull
  public final DotsLinearView linearLayoutWalkthroughDots;

  @NonNull
  public final TextView resourceDescription;

  @NonNull
  public final TextView resourceHeader;

  @NonNull
  public final TextView resourceTeaser;

  @NonNull
  public final ViewPager viewPaperImage;

  private ActivityResourceContentBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutToolbarActionbarSecondBinding includeToolbarActionbar,
      @NonNull DotsLinearView linearLayoutWalkthroughDots, @NonNull TextView resourceDescription,
      @NonNull TextView resourceHeader, @NonNull TextView resourceTeaser,
      @NonNull ViewPager viewPaperImage) {
    this.rootView = rootView;
    this.includeToolbarActionbar = includeToolbarActionbar;
    this.linearLayoutWalkthroughDots = linearLayoutWalkthroughDots;
    this.resourceDescription = resourceDescription;
    this.resourceHeader = resourceHeader;
    this.resourceTeaser = resourceTeaser;
    this.viewPaperImage = viewPaperImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResourceContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResourceContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only borrows parent for layout params. Attaching is
    // done by addView, which fails if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.activity_resource_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResourceContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup, so after a break it names the child that was missing.
    // For example, if both the header and the teaser are absent, the header is checked first, the
    // break happens there, and the message names resource_header.
    missingId: {
      id = R.id.include_toolbar_actionbar;
      View includeToolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbarActionbar == null) {
        break missingId;
      }
      // The included toolbar's inner views are resolved by the nested binding's bind, which runs
      // before the dots view is looked up.
      LayoutToolbarActionbarSecondBinding binding_includeToolbarActionbar = LayoutToolbarActionbarSecondBinding.bind(includeToolbarActionbar);

      id = R.id.linearLayout_walkthrough_dots;
      DotsLinearView linearLayoutWalkthroughDots = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutWalkthroughDots == null) {
        break missingId;
      }

      id = R.id.resource_description;
      TextView resourceDescription = ViewBindings.findChildViewById(rootView, id);
      if (resourceDescription == null) {
        break missingId;
      }

      id = R.id.resource_header;
      TextView resourceHeader = ViewBindings.findChildViewById(rootView, id);
      if (resourceHeader == null) {
        break missingId;
      }

      id = R.id.resource_teaser;
      TextView resourceTeaser = ViewBindings.findChildViewById(rootView, id);
      if (resourceTeaser == null) {
        break missingId;
      }

      id = R.id.viewPaper_image;
      ViewPager viewPaperImage = ViewBindings.findChildViewById(rootView, id);
      if (viewPaperImage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind was given a view that is not a
      // LinearLayout.
      return new ActivityResourceContentBinding((LinearLayout) rootView,
          binding_includeToolbarActionbar, linearLayoutWalkthroughDots, resourceDescription,
          resourceHeader, resourceTeaser, viewPaperImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
