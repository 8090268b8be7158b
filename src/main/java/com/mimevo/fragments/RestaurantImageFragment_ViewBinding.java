/*
 * Binds the views of a restaurant image layout into a RestaurantImageFragment's fields and clears
 * them again. The constructor looks up each view by id in the given source view and assigns it,
 * cast to the field's type. unbind nulls the same fields and drops the fragment reference. It
 * works once only: a second call finds no fragment and throws.
 */
package com.mimevo.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import production.momo.customer.R;

public class RestaurantImageFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a repeated unbind is
   * detected.
   */
  private RestaurantImageFragment target;

  public RestaurantImageFragment_ViewBinding(RestaurantImageFragment target, View source) {
    this.target = target;

    // The description string names the target field, so ButterKnife's error for a missing id or a
    // view of the wrong type says which field failed.
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.iv_rest_collapse_image, "field 'backgroundImageView'", ImageView.class);
    target.tvRestTitle = Utils.findRequiredViewAsType(source, R.id.tv_rest_title, "field 'tvRestTitle'", TextView.class);
    target.tvCollapRestaurantRating = Utils.findRequiredViewAsType(source, R.id.tvCollapRestaurantRating, "field 'tvCollapRestaurantRating'", TextView.class);
    target.llCollapRatingStars = Utils.findRequiredViewAsType(source, R.id.llCollapRatingStars, "field 'llCollapRatingStars'", LinearLayout.class);
    target.tvCollapRestaurantDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tvCollapRestaurantDeliveryTime, "field 'tvCollapRestaurantDeliveryTime'", TextView.class);
    target.layoutRestDetails = Utils.findRequiredViewAsType(source, R.id.layout_rest_details, "field 'layoutRestDetails'", RelativeLayout.class);
    target.ivRestOriginalImage = Utils.findRequiredViewAsType(source, R.id.iv_rest_original_image, "field 'ivRestOriginalImage'", ImageView.class);
    target.llCollapseRating = Utils.findRequiredViewAsType(source, R.id.llCollapseRating, "field 'llCollapseRating'", LinearLayout.class);
    target.tvFeedHyperLink = Utils.findRequiredViewAsType(source, R.id.tvFeedHyperLink, "field 'tvFeedHyperLink'", TextView.class);
    // shadowView is a plain View, so this lookup checks only that the id exists and casts nothing.
    target.shadowView = Utils.findRequiredView(source, R.id.shadow_view, "field 'shadowView'");
  }

  @Override
  public void unbind() {
    RestaurantImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call fails the check above instead
    // of repeating the work.
    this.target = null;

    target.backgroundImageView = null;
    target.tvRestTitle = null;
    target.tvCollapRestaurantRating = null;
    target.llCollapRatingStars = null;
    target.tvCollapRestaurantDeliveryTime = null;
    target.layoutRestDetails = null;
    target.ivRestOriginalImage = null;
    target.llCollapseRating = null;
    target.tvFeedHyperLink = null;
    target.shadowView = null;
  }
}
