/*
 * Binds the checkout bar, add-to-cart, booking and slider views of FreshActivity into its public
 * fields and later clears them. The one-argument constructor passes the window's decor view to the
 * two-argument one, which looks up each view under that root and stores the activity in target.
 * unbind is the only way back: it nulls every field the constructor set, then forgets the
 * activity, so bindings live from construction until that one call.
 */
package com.mimevo.home;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import production.momo.customer.R;

public class FreshActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; set to null by unbind, which is how a second unbind is
     * detected.
     */
    private FreshActivity target;

    public FreshActivity_ViewBinding(FreshActivity target) {
        // The decor view is the root of the whole window, so every view of the content is
        // searched; the content view must already be set, or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Copies the views of activity_fresh into the activity's fields; it keeps them until unbind.
     */
    public FreshActivity_ViewBinding(FreshActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is not under source or the view is not of the
        // given class; the quoted text names the field in that error.
        target.llCheckoutBar = Utils.findRequiredViewAsType(source, R.id.llCheckoutBar, "field 'llCheckoutBar'", LinearLayout.class);
        target.vCheckoutShadow = Utils.findRequiredViewAsType(source, R.id.vCheckoutShadow, "field 'vCheckoutShadow'", View.class);
        target.tvCartAmount = Utils.findRequiredViewAsType(source, R.id.tvCartAmount, "field 'tvCartAmount'", TextView.class);
        target.tvCheckoutItemsCount = Utils.findRequiredViewAsType(source, R.id.tvCheckoutItemsCount, "field 'tvCheckoutItemsCount'", TextView.class);
        target.llPayViewContainer = Utils.findRequiredViewAsType(source, R.id.llPayViewContainer, "field 'llPayViewContainer'", LinearLayout.class);
        target.buttonPlaceOrder = Utils.findRequiredViewAsType(source, R.id.buttonPlaceOrder, "field 'buttonPlaceOrder'", Button.class);
        target.llRightDrawer = Utils.findRequiredViewAsType(source, R.id.llRightDrawer, "field 'llRightDrawer'", LinearLayout.class);
        target.llAddToCart = Utils.findRequiredViewAsType(source, R.id.llAddToCart, "field 'llAddToCart'", LinearLayout.class);
        target.bRequestBooking = Utils.findRequiredViewAsType(source, R.id.bRequestBooking, "field 'bRequestBooking'", Button.class);
        target.viewAlpha = Utils.findRequiredViewAsType(source, R.id.viewAlpha, "field 'viewAlpha'", View.class);
        target.tvFeedHyperLink = Utils.findRequiredViewAsType(source, R.id.tvFeedHyperLink, "field 'tvFeedHyperLink'", TextView.class);
        target.rlSliderContainer = Utils.findRequiredViewAsType(source, R.id.rlSliderContainer, "field 'rlSliderContainer'", RelativeLayout.class);
        target.relativeLayoutSlider = Utils.findRequiredViewAsType(source, R.id.relativeLayoutSlider, "field 'relativeLayoutSlider'", RelativeLayout.class);
        target.sliderText = Utils.findRequiredViewAsType(source, R.id.sliderText, "field 'sliderText'", TextView.class);
        target.tvSlide = Utils.findRequiredViewAsType(source, R.id.tvSlide, "field 'tvSlide'", TextView.class);
    }

    @Override
    public void unbind() {
        // Read into a local first, because this.target is cleared before the fields are.
        FreshActivity target = this.target;
        // A second unbind throws, since the first call cleared this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity holds no reference to these views, so the old layout can be
        // collected while the activity object lives on; any later use of these fields gets null.
        target.llCheckoutBar = null;
        target.vCheckoutShadow = null;
        target.tvCartAmount = null;
        target.tvCheckoutItemsCount = null;
        target.llPayViewContainer = null;
        target.buttonPlaceOrder = null;
        target.llRightDrawer = null;
        target.llAddToCart = null;
        target.bRequestBooking = null;
        target.viewAlpha = null;
        target.tvFeedHyperLink = null;
        target.rlSliderContainer = null;
        target.relativeLayoutSlider = null;
        target.sliderText = null;
        target.tvSlide = null;
    }
}
