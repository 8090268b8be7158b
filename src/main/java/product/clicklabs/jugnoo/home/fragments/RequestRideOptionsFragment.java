/*
 * Builds and drives the ride-request options panel: payment mode, fare and fare estimate, offers,
 * priority tip and a horizontal list of vehicle regions. The fragment reads and writes the shared
 * Data.rideData and Data.userData (payment option, fare structure, supply message) and keeps the
 * chosen region in selectedRegion and the chosen offer in the static appliedCoupon. The activity
 * usually drives region changes through selectRegion or refreshRegions, which run
 * refreshRegionSelection, then updateForRideType and adjustDetailsHeight, then refreshFareViews.
 * Coupons go through getCoupon (lazy default), applyCoupon (payment validation plus change
 * callback) and applyPendingCoupon (a one-shot request stored in preferences). Clicks open lazily
 * created dialogs and also refresh sibling pages of the sliding panel's ViewPager.
 */
package product.clicklabs.jugnoo.home.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.adapters.VehiclesTabAdapter;
import product.clicklabs.jugnoo.home.dialogs.FareDetailsDialog;
import product.clicklabs.jugnoo.home.dialogs.PaymentOptionDialog;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponsDialog;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.promotion.ReferralActions;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;

@SuppressLint("ValidFragment")
public class RequestRideOptionsFragment extends Fragment implements Constants, GACategory, GAAction {


    private View rootView;
    private HomeActivity homeActivity;

    private LinearLayout slidingBottomLayout;

    /**
     * Views whose names end in Ms or MS mirror the plain ones (payment mode, fare) and are updated
     * alongside them, so a change to one usually needs the same change to its twin.
     */
    private LinearLayout singleSupplyLayout;
    private LinearLayout paymentModeLayout;
    private ImageView paymentModeIcon;
    private TextView paymentModeValue;
    private LinearLayout fareLayout;
    private TextView minFareValue;
    private LinearLayout fareEstimateLayout;
    private RelativeLayout multipleSupplyLayout;
    private LinearLayout paymentModeLayoutMs;
    private ImageView paymentModeIconMs;
    private TextView paymentModeValueMs;
    private TextView offersModeText, offersText;
    private TextView minFareMsText;
    private TextView minFareValueMs;
    private LinearLayout minFareLayoutMs;
    private RelativeLayout priorityTipLayout;
    private TextView priorityTipText, priorityTipTextMS, estimateFareMS, textViewMaxPeople;
    private RecyclerView vehiclesRecycler;
    private ImageView ivOfferDiv;
    private ImageView ivOfferDivOld;
    private LinearLayout rideDetailsLayout;
    private LinearLayout starSavingsLayout;
    private TextView starSavingsText;
    public PaymentOptionDialog paymentOptionDialog;
    private VehiclesTabAdapter vehiclesAdapter;
    private FareDetailsDialog fareDetailsDialog;

    /**
     * Stays null until getSelectedRegion, selectRegion, refreshRegions or setSelectedRegion
     * assigns it; reads should go through getSelectedRegion, which supplies a fallback.
     */
    private Region selectedRegion = null;

    /**
     * Id -1 is the "don't apply a coupon" choice; the title is empty here because getString needs
     * an attached context, so onCreateView replaces this object with a localized one.
     */
    private PromoCoupon defaultCoupon = new CouponInfo(-1, "");
    /**
     * Static, so the applied offer is shared by every instance of this fragment and outlives a
     * recreated view; instance methods such as setCoupon write this same field.
     */
    private static PromoCoupon appliedCoupon;
    public PromoCouponsDialog promoCouponsDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_request_ride_options, container, false);
        // Recreated on each view creation, so code must not compare coupons to defaultCoupon by
        // reference across recreations; applyCoupon compares by id instead.
        defaultCoupon = new CouponInfo(-1, getString(R.string.dont_apply_coupon_on_this_ride));

        homeActivity = (HomeActivity) getActivity();

        slidingBottomLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutSlidingBottom);
        // Scaling failures are ignored so a layout problem does not stop the rest of the panel
        // from being built.
        try {
            if (slidingBottomLayout != null) {
                new ASSL(getActivity(), slidingBottomLayout, 1134, 720, false);
            }
        } catch (Exception e) {
        }

        singleSupplyLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutOptionsSingleSupply);
        paymentModeLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutPaymentMode);
        paymentModeIcon = (ImageView) rootView.findViewById(R.id.imageViewPaymentMode);
        paymentModeValue = (TextView) rootView.findViewById(R.id.textViewPaymentModeValue);
        paymentModeValue.setTypeface(Fonts.primaryFont(homeActivity));

        fareLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutFare);
        TextView minFareText = (TextView) rootView.findViewById(R.id.textViewMinFare);
        minFareText.setTypeface(Fonts.primaryFont(homeActivity));
        minFareValue = (TextView) rootView.findViewById(R.id.textViewMinFareValue);
        minFareValue.setTypeface(Fonts.primaryFont(homeActivity));

        fareEstimateLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutFareEstimate);
        TextView textViewFareEstimate = (TextView) rootView.findViewById(R.id.textViewFareEstimate);
        textViewFareEstimate.setTypeface(Fonts.primaryFont(homeActivity));

        multipleSupplyLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutMultipleSupplyMain);
        paymentModeLayoutMs = (LinearLayout) rootView.findViewById(R.id.linearLayoutPaymentModeMS);
        paymentModeIconMs = (ImageView) rootView.findViewById(R.id.imageViewPaymentModeMS);
        paymentModeValueMs = (TextView) rootView.findViewById(R.id.textViewPaymentModeValueMS);
        paymentModeValueMs.setTypeface(Fonts.secondaryFont(homeActivity), Typeface.BOLD);

        offersModeText = (TextView) rootView.findViewById(R.id.textViewOffersMode);
        ivOfferDivOld = (ImageView) rootView.findViewById(R.id.ivOfferDivOld);
        offersModeText.setTypeface(Fonts.primaryFont(homeActivity));

        minFareLayoutMs = (LinearLayout) rootView.findViewById(R.id.linearLayoutMinFareMS);
        minFareMsText = (TextView) rootView.findViewById(R.id.textViewMinFareMS);
        minFareMsText.setTypeface(Fonts.secondaryFont(homeActivity), Typeface.BOLD);
        minFareValueMs = (TextView) rootView.findViewById(R.id.textViewMinFareMSValue);
        minFareValueMs.setTypeface(Fonts.secondaryFont(homeActivity), Typeface.BOLD);

        textViewMaxPeople = (TextView) rootView.findViewById(R.id.textViewMaxPeople);
        textViewMaxPeople.setTypeface(Fonts.secondaryFont(homeActivity), Typeface.BOLD);

        offersText = rootView.findViewById(R.id.textViewOffers);
        ivOfferDiv = (ImageView) rootView.findViewById(R.id.ivOfferDiv);
        offersText.setTypeface(Fonts.secondaryFont(homeActivity), Typeface.BOLD);
        // The offers button and its dividers in both layouts are shown or hidden together based
        // only on the OFFERS menu tag, checked once here.
        if (Data.isMenuTagEnabled(MenuInfoTags.OFFERS)) {
            offersText.setVisibility(View.VISIBLE);
            ivOfferDiv.setVisibility(View.VISIBLE);
            offersModeText.setVisibility(View.VISIBLE);
            ivOfferDivOld.setVisibility(View.VISIBLE);
        } else {
            offersText.setVisibility(View.GONE);
            ivOfferDiv.setVisibility(View.GONE);
            offersModeText.setVisibility(View.GONE);
            ivOfferDivOld.setVisibility(View.GONE);
        }
        estimateFareMS = (TextView) rootView.findViewById(R.id.textVieGetFareEstimateMS);
        estimateFareMS.setTypeface(Fonts.secondaryFont(homeActivity), Typeface.BOLD);

        priorityTipTextMS = (TextView) rootView.findViewById(R.id.textViewPriorityTipValueMS);
        priorityTipTextMS.setTypeface(Fonts.accentFont(homeActivity));

        priorityTipText = (TextView) rootView.findViewById(R.id.textViewPriorityTipValue);
        priorityTipText.setTypeface(Fonts.primaryFont(homeActivity));
        priorityTipLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPriorityTip);

        vehiclesRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewVehicles);
        vehiclesRecycler.setLayoutManager(new LinearLayoutManager(homeActivity, LinearLayoutManager.HORIZONTAL, false));
        vehiclesRecycler.setItemAnimator(new DefaultItemAnimator());
        vehiclesRecycler.setHasFixedSize(false);

        // Captured at creation and used later by the delayed runnable, so that runnable sees the
        // list as it was when the view was built.
        final ArrayList<Region> regionList = Data.rideData.getRegions();

        // If the adapter cannot be built the error is logged and vehiclesAdapter stays null.
        try {
            vehiclesAdapter = new VehiclesTabAdapter(homeActivity, regionList, false);
            vehiclesRecycler.setAdapter(vehiclesAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rideDetailsLayout = (LinearLayout) rootView.findViewById(R.id.llRideDetailsOptions);
        starSavingsLayout = (LinearLayout) rootView.findViewById(R.id.llStarSavings);
        starSavingsLayout.setVisibility(View.GONE);
        starSavingsText = (TextView) rootView.findViewById(R.id.tvStarSavings);
        starSavingsText.setTypeface(Fonts.primaryFont(homeActivity));


        paymentModeLayout.setOnClickListener(clickListener);
        fareLayout.setOnClickListener(clickListener);
        fareEstimateLayout.setOnClickListener(clickListener);

        paymentModeLayoutMs.setOnClickListener(clickListener);
        minFareLayoutMs.setOnClickListener(clickListener);
        estimateFareMS.setOnClickListener(clickListener);
        offersText.setOnClickListener(clickListener);
        offersModeText.setOnClickListener(clickListener);

        // consumes clicks so they do not reach the views below
        multipleSupplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Deferred to the view's message queue so the offers count is computed after the view is
        // attached rather than mid-inflation.
        multipleSupplyLayout.post(new Runnable() {
            @Override
            public void run() {
                updateOffersCount();
            }
        });

        // Run once at creation so the displayed payment mode already respects the selected
        // region's restricted modes.
        updatePaymentMode();

        try {
            // getSelectedRegion falls back to the first region here, because nothing has set a
            // selection yet.
            textViewMaxPeople.setText(getResources().getString(R.string.max_people) + " " + getSelectedRegion().getMaxPeople());
            // After 500 ms, and only with more than one region, restores the region saved in
            // preferences; findSavedRegionIndex clears the saved id, so this restore happens once
            // per save.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Data.rideData != null) {
                            if (regionList.size() > 1) {
                                int position = findSavedRegionIndex(Data.rideData.getRegions());
                                homeActivity.selectRegion(position, false, true);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Lazily picks the first region when nothing is selected or the selection reports itself
     * invalid; with an empty list a new Region is used so callers still get an object. Requires
     * Data.rideData to be set.
     */
    public Region getSelectedRegion() {
        ArrayList<Region> regionList = Data.rideData.getRegions();
        if (selectedRegion == null || selectedRegion.isInvalid()) {
            if (regionList.size() > 0) {
                selectedRegion = regionList.get(0);
            } else {
                selectedRegion = new Region();
            }
        }
        return selectedRegion;
    }

    public void refreshOffersFragment(){
        try {
            // Follows FragmentPagerAdapter's "android:switcher:<pagerId>:<position>" tag scheme;
            // position 2 is the page checked for SlidingBottomOffersFragment, and any lookup
            // failure is ignored.
            String tag = "android:switcher:" + homeActivity.getSlidingBottomPanel().getViewPager().getId() + ":2";
            Fragment fragment = homeActivity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof SlidingBottomOffersFragment) {
                ((SlidingBottomOffersFragment)fragment).update();
                ((SlidingBottomOffersFragment)fragment).refreshOffers();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Created once and reused; applying a coupon is forwarded to the activity, and "invite
     * friends" shares through WhatsApp when that package is installed, otherwise through the
     * general share options.
     */
    public PromoCouponsDialog getPromoCouponsDialog() {
        if (promoCouponsDialog == null) {
            promoCouponsDialog = new PromoCouponsDialog(homeActivity, new PromoCouponsDialog.Callback() {
                @Override
                public void onCouponApplied() {
                    homeActivity.onPromoCouponApplied();
                }

                @Override
                public void onInviteFriendsClicked() {
                    if (Utils.isAppInstalled(homeActivity, "com.whatsapp")) {
                        ReferralActions.shareViaWhatsapp(homeActivity);
                    } else {
                        ReferralActions.openShareOptions(homeActivity, null);
                    }
                    GAUtils.event("Rides ", "No Offer Referral Dialog ", "Invite Friends Clicked ");
                }
            });
        }
        return promoCouponsDialog;
    }

    /**
     * Sets a starting coupon only when none is applied: the "don't apply" choice (id -1) when the
     * user has ride offers, otherwise a blank coupon with id 0. If this throws (for example with
     * no user data), appliedCoupon stays null.
     */
    public void initDefaultCoupon() {
        try {
            if (appliedCoupon == null) {
                if (Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size() > 0) {
                    appliedCoupon = defaultCoupon;
                } else {
                    appliedCoupon = new CouponInfo(0, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null coupon, or one not valid for the activity's current vehicle type and operator,
     * becomes the "don't apply" choice; unlike applyCoupon this skips payment validation and the
     * change callback.
     */
    public void setCoupon(PromoCoupon coupon) {
        if (coupon == null || !coupon.isValidFor(homeActivity.getVehicleType(), homeActivity.getOperatorId())) {
            coupon = defaultCoupon;
        }
        this.appliedCoupon = coupon;
    }


    /**
     * Consumes a pending offer request stored per client id: the id plus whether it is a
     * CouponInfo or a PromotionInfo. Returns true as soon as an entry of the right kind with that
     * id is found, even if it is not auto-applied or fails validation. A stored id of 0 or below
     * is ignored.
     */
    public boolean applyPendingCoupon() {
        boolean applied = false;
        String clientId = Config.getClientId();
        try {
            int useCouponId = Prefs.with(homeActivity).getInt("sp_use_coupon_" + clientId, -1);
            boolean isCoupon = Prefs.with(homeActivity).getBoolean("sp_use_coupon_is_coupon_" + clientId, false);
            if (useCouponId > 0) {
                // Fetched with the check skipped, the same flag passed to applyCoupon below, so
                // index i points at the same entry in both lists.
                ArrayList<PromoCoupon> promoCoupons = Data.userData.getCoupons(ProductType.AUTO, homeActivity, true);
                for (int i = 0; i < promoCoupons.size(); i++) {
                    PromoCoupon promoCoupon = promoCoupons.get(i);
                    if ((isCoupon && promoCoupon instanceof CouponInfo) || (!isCoupon && promoCoupon instanceof PromotionInfo)) {
                        if (promoCoupon.getId() == useCouponId) {
                            if (promoCoupon.getAutoApply()==1 && applyCoupon(i, true)) {
                                // If the offer is limited to vehicles the current region does not
                                // allow, switch to the first region whose vehicle type equals the
                                // offer's first allowed vehicle; if none matches, the region stays
                                // unchanged.
                                if (promoCoupon.getAllowedVehicles() != null && promoCoupon.getAllowedVehicles().size() > 0
                                        && !promoCoupon.isValidFor(getSelectedRegion().getVehicleType(), getSelectedRegion().getOperatorId())) {
                                    final ArrayList<Region> regions = Data.rideData.getRegions();
                                    for (int j = 0; j < regions.size(); j++) {
                                        Region region = regions.get(j);
                                        if (region.getVehicleType().equals(promoCoupon.getAllowedVehicles().get(0))) {
                                            homeActivity.selectRegion(j, false, false);
                                            break;
                                        }
                                    }
                                }
                                Utils.showToast(homeActivity, homeActivity.getString(R.string.offer_auto_applied_message_format, getString(R.string.ride)), Toast.LENGTH_LONG);
                            }

                            applied = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared whether or not a match was found or an exception occurred, so a pending request
        // is acted on at most once.
        Prefs.with(homeActivity).save("sp_use_coupon_" + clientId, -1);
        Prefs.with(homeActivity).save("sp_use_coupon_is_coupon_" + clientId, false);
        return applied;
    }

    /**
     * Ensures a starting coupon exists before returning; can still return null if
     * initDefaultCoupon failed.
     */
    public PromoCoupon getCoupon() {
        initDefaultCoupon();
        return appliedCoupon;
    }


    /**
     * Picks the coupon at pos, or the "don't apply" choice when pos is out of range or, without
     * skipCheck, the coupon is not valid for the current vehicle and operator. The choice must
     * then pass payment validation for the current payment option; on failure the previous coupon
     * stays and false is returned.
     */
    public boolean applyCoupon(int pos, boolean skipCheck) {
        ArrayList<PromoCoupon> promoCoupons = Data.userData.getCoupons(ProductType.AUTO, homeActivity, skipCheck);
        PromoCoupon promoCoupon = defaultCoupon;
        if (pos > -1 && pos < promoCoupons.size() &&
                (skipCheck || promoCoupons.get(pos).isValidFor(homeActivity.getVehicleType(), homeActivity.getOperatorId()))) {
            promoCoupon = promoCoupons.get(pos);
            GAUtils.event("Rides ", "Home Offer Selected ", promoCoupon.getTitle());
        }
        boolean applied = MyApplication.getInstance().getPaymentManager().validateCoupon(homeActivity, Data.rideData.getPaymentOption(), promoCoupon);
        if (applied) {
            // The activity is notified only on an id change: re-applying the coupon with id 5
            // while id 5 is applied returns true but triggers no onCouponChanged.
            boolean changed = appliedCoupon == null || appliedCoupon.getId() != promoCoupon.getId();
            appliedCoupon = promoCoupon;
            if (changed) {
                homeActivity.onCouponChanged();
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * The fare-factor view is shown only when priority tips are enabled, the panel is collapsed,
     * the fare factor exceeds 1.0, there is exactly one region and a request controller exists and
     * is not busy. A factor of 1.5 with two regions therefore hides it, and any exception hides it
     * too.
     */
    public void updateFareFactorVisibility() {
        try {
            if (homeActivity.isPriorityTipEnabled() &&
                    homeActivity.getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                if (Data.rideData.getFareFactor() > 1.0
                        && Data.rideData.getRegions().size() == 1) {
                    if (homeActivity.getRequestController() != null && !homeActivity.getRequestController().isBusy()) {
                        homeActivity.getSlidingBottomPanel().getFareFactorView().setVisibility(View.VISIBLE);
                    } else {
                        homeActivity.getSlidingBottomPanel().getFareFactorView().setVisibility(View.GONE);
                    }
                } else {
                    homeActivity.getSlidingBottomPanel().getFareFactorView().setVisibility(View.GONE);
                }
            } else {
                homeActivity.getSlidingBottomPanel().getFareFactorView().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            homeActivity.getSlidingBottomPanel().getFareFactorView().setVisibility(View.GONE);
        }

    }


    /**
     * Created once and reused; its dismiss callback does nothing.
     */
    private FareDetailsDialog getFareDetailsDialog() {
        if (fareDetailsDialog == null) {
            fareDetailsDialog = new FareDetailsDialog(homeActivity, new FareDetailsDialog.Callback() {
                @Override
                public void onDismiss() {
                }
            });
        }
        return fareDetailsDialog;
    }


    /**
     * Copies into Data.rideData the fare structure of the region matching the selection's
     * operator, vehicle type and ride type, then refreshes every fare-dependent view. If no region
     * matches, the previous fare structure is shown. The fare structure must be set first because
     * the display lines below read it.
     */
    public void refreshRegionSelection() {
        try {
            final ArrayList<Region> regions = Data.rideData.getRegions();
            for (int i = 0; i < regions.size(); i++) {
                if (regions.get(i).getOperatorId() == getSelectedRegion().getOperatorId()
                        && regions.get(i).getVehicleType().equals(getSelectedRegion().getVehicleType())
                        && regions.get(i).getRideType().equals(getSelectedRegion().getRideType())) {
                    Data.rideData.setFareStructure(regions.get(i).getFareStructure());
                    break;
                }
            }

            minFareValue.setText(Data.rideData.getFareStructure().getDisplayFare(homeActivity));
            minFareValueMs.setText(Data.rideData.getFareStructure().getDisplayFare(homeActivity));
            textViewMaxPeople.setText(getResources().getString(R.string.max_people) + " " + getSelectedRegion().getMaxPeople());
            updatePriorityTip();
            updateForRideType(getSelectedRegion().getRideType());
            refreshFareViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reconciles the selection with a refreshed region list by region id, switching to the new
     * list's object for that id or to the first region when it is gone. Several regions rebind the
     * list and show the multi-supply view; one region selects it directly; none hands off to
     * handleNoRegions. Errors are ignored.
     */
    public void refreshRegions() {
        try {
            final ArrayList<Region> regions = Data.rideData.getRegions();
            if (regions.size() > 1) {
                boolean selectedRegionPresent = false;
                int pos = 0;
                for(int i=0; i<regions.size(); i++){
                    // The matched object replaces the old selection so later reads use the
                    // refreshed region data, not the stale copy.
                    if(regions.get(i).getRegionId().equals(getSelectedRegion().getRegionId())){
                        pos = i;
                        selectedRegionPresent = true;
                        selectedRegion = regions.get(i);
                        break;
                    }
                }
                if(!selectedRegionPresent){
                    selectedRegion = regions.get(0);
                    pos = 0;
                    homeActivity.selectRegion(pos, false, true);
                } else{
                    homeActivity.selectRegion(pos, false, true);
                }

                vehiclesAdapter.setList(regions);
                homeActivity.refreshRegionViews();
                updateSupplyView(regions.size());
            } else if (regions.size() > 0) {
                homeActivity.selectRegion(0, false, false);
                selectedRegion = regions.get(0);
                updateSupplyView(regions.size());
            } else {
                homeActivity.handleNoRegions();
            }
            homeActivity.refreshRegionViews();
        } catch (Exception e) {
        }
    }

    /**
     * Visible when tips are enabled and the tip exceeds 1.0, or whenever the tip is below 1.0
     * regardless of that setting; exactly 1.0 hides it. For example a tip of 0.8 shows even with
     * tips disabled.
     */
    public void updatePriorityTip() {
        double priorityTip = getSelectedRegion().getPriorityTip();
        if ((homeActivity.isPriorityTipEnabled() && priorityTip > 1.0) || (priorityTip < 1.0)) {
            priorityTipLayout.setVisibility(View.VISIBLE);
            priorityTipText.setText(String.format(homeActivity.getResources().getString(R.string.format_x_without_space), Utils.getDecimalFormat().format(priorityTip)));
        } else {
            priorityTipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Both supply layouts are hidden first and only the multi-supply layout is reshown, when count
     * exceeds 1; the single-supply layout is never made visible here. Reads selectedRegion
     * directly, so it must be set before calling, as refreshRegions does.
     */
    public void updateSupplyView(int count) {
        singleSupplyLayout.setVisibility(View.GONE);
        multipleSupplyLayout.setVisibility(View.GONE);
        if (count > 1) {
            multipleSupplyLayout.setVisibility(View.VISIBLE);
        }
        homeActivity.getSlidingBottomPanel().updateSupplyCount(count);
        homeActivity.setRideType(selectedRegion.getRideType().intValue());

        // With at least one region, any stored supply message is cleared before supply info is
        // shown.
        if (count > 0) {
            Data.rideData.setSupplyMessage("");
            homeActivity.showSupplyInfo(Data.rideData.getSupplyInfo());
        }
    }

    /**
     * Re-runs payment validation of the currently applied coupon against the current payment
     * option.
     */
    public boolean canUseWallet() {
        return MyApplication.getInstance().getPaymentManager().validateCoupon(homeActivity, Data.rideData.getPaymentOption(), appliedCoupon);
    }

    /**
     * Each action has a single-supply and a multi-supply trigger that do the same thing; analytics
     * for offers fire even when the dialog is not opened.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            if (view.getId() == R.id.linearLayoutPaymentMode || view.getId() == R.id.linearLayoutPaymentModeMS) {
                getPaymentOptionDialog().show(-1, null);
                GAUtils.event("Rides ", "Home ", "Wallet Clicked ");
            } else if (view.getId() == R.id.linearLayoutFare || view.getId() == R.id.linearLayoutMinFareMS) {
                getFareDetailsDialog().show();
                GAUtils.event("Rides ", "Home ", "Fare Details Clicked ");
            } else if (view.getId() == R.id.linearLayoutFareEstimate || view.getId() == R.id.textVieGetFareEstimateMS) {
                homeActivity.openFareEstimate();
                GAUtils.event("Rides ", "Home ", "Fare Estimate Clicked ");
            } else if (view.getId() == R.id.textViewOffers || view.getId() == R.id.textViewOffersMode) {
                // The offers dialog opens only when the user has ride offers or the server flag
                // for showing empty offers equals 1.
                if (Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size() > 0 || Data.userData.getShowEmptyOffers() == 1) {
                    getPromoCouponsDialog().show(Data.userData.getCoupons(ProductType.AUTO, homeActivity, false));
                }
                GAUtils.event("Rides ", "Home ", "Offer Clicked ");
            }
        }
    };


    /**
     * Created once with the activity's payment listener; a mode change refreshes the activity's
     * payment UI, and analytics failures are ignored.
     */
    public PaymentOptionDialog getPaymentOptionDialog() {
        if (paymentOptionDialog == null) {
            paymentOptionDialog = new PaymentOptionDialog(homeActivity, homeActivity.getPaymentOptionListener(), new PaymentOptionDialog.Callback() {
                @Override
                public void onDialogDismissed() {
                }

                @Override
                public void onPaymentModeUpdated() {
                    homeActivity.updatePaymentModeUI();
                    try {
                        GAUtils.event("Rides ", "Home Wallet Selected ", MyApplication.getInstance().getPaymentManager().getPaymentOptionAnalyticsName(Data.rideData.getPaymentOption(), homeActivity));
                    } catch (Exception e) {
                    }
                }
            });
        }
        return paymentOptionDialog;
    }

    /**
     * Calling getPaymentOptionDialog here creates the dialog if needed; the cash page is refreshed
     * whether or not a dialog was showing.
     */
    private void dismissPaymentDialog() {
        try {
            if (getPaymentOptionDialog().getDialog() != null && getPaymentOptionDialog().getDialog().isShowing()) {
                getPaymentOptionDialog().dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshCashFragment();
    }


    private void refreshCashFragment() {
        try {
            // Position 0 of the sliding panel's pager is the page checked for
            // SlidingBottomCashFragment.
            Fragment fragment = homeActivity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + homeActivity.getSlidingBottomPanel().getViewPager().getId() + ":0");
            if (fragment != null && fragment instanceof SlidingBottomCashFragment) {
                ((SlidingBottomCashFragment) fragment).update();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Resolves the payment option to show: the payment manager's default, swapped for a fallback
     * when the relevant region lists that mode as restricted. With several regions the selection
     * is read through the sliding panel's fragment, otherwise the only region is used; with none
     * no restriction applies. The result is written to Data.rideData and shown in both layouts and
     * the sliding panel.
     */
    public void updatePaymentMode() {
        try {
            ArrayList<Region> regionList = Data.rideData.getRegions();
            int defaultPaymentMode = MyApplication.getInstance().getPaymentManager().getDefaultPaymentOption(Data.rideData.getPaymentOption());
            Region region = null;
            if (regionList.size() > 1) {
                region = homeActivity.getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedRegion();
            } else if (regionList.size() > 0) {
                region = regionList.get(0);
            }

            if (region != null && region.getRestrictedPaymentModes().size() > 0) {
                if (region.getRestrictedPaymentModes().contains(defaultPaymentMode)) {
                    Data.rideData.setPaymentOption(HomeUtil.getFallbackPaymentOption(defaultPaymentMode, homeActivity));
                } else {
                    Data.rideData.setPaymentOption(defaultPaymentMode);
                }
            } else {
                Data.rideData.setPaymentOption(defaultPaymentMode);
            }

            paymentModeIcon.setImageResource(MyApplication.getInstance().getPaymentManager().getPaymentOptionIcon(Data.rideData.getPaymentOption()));
            paymentModeIconMs.setImageResource(MyApplication.getInstance().getPaymentManager().getPaymentOptionIcon(Data.rideData.getPaymentOption()));
            paymentModeValue.setText(MyApplication.getInstance().getPaymentManager().getPaymentOptionName(Data.rideData.getPaymentOption(), homeActivity));
            paymentModeValueMs.setText(MyApplication.getInstance().getPaymentManager().getPaymentOptionName(Data.rideData.getPaymentOption(), homeActivity));
            homeActivity.getSlidingBottomPanel().getPaymentModeImage().setImageResource(MyApplication.getInstance().getPaymentManager().getPaymentOptionIcon(Data.rideData.getPaymentOption()));
            homeActivity.getSlidingBottomPanel().getPaymentModeText().setText(MyApplication.getInstance().getPaymentManager().getPaymentOptionName(Data.rideData.getPaymentOption(), homeActivity));
            // Dismissing here also refreshes the cash page, so it reflects the mode just written.
            dismissPaymentDialog();

            homeActivity.updatePaymentModeUI();
        } catch (Exception e) {
        }
    }


    /**
     * Position 1 of the pager is the page checked for SlidingBottomFareFragment; the panel's own
     * fare text and fare-factor visibility are then refreshed, and any failure is ignored.
     */
    public void refreshFareViews() {
        try {
            minFareValue.setText(Data.rideData.getFareStructure().getDisplayFare(homeActivity));
            String tag = "android:switcher:" + homeActivity.getSlidingBottomPanel().getViewPager().getId() + ":1";
            Fragment fragment = homeActivity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof SlidingBottomFareFragment) {
                ((SlidingBottomFareFragment) fragment).update();
            }

            homeActivity.getSlidingBottomPanel().getMinFareText().setText(Data.rideData.getFareStructure().getDisplayFare(homeActivity));
            updateFareFactorVisibility();
        } catch (Exception e) {

        }
    }

    public void refreshPaymentDialog() {
        if (paymentOptionDialog != null) {
            paymentOptionDialog.refresh();
        }
    }

    /**
     * Shows the offer count under the label, or "-" when there are none, on both offers buttons,
     * then refreshes the offers page even if counting failed.
     */
    public void updateOffersCount() {
        try {
            if (Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size() > 0) {
                offersText.setText(homeActivity.getResources().getString(R.string.nl_offers) + "\n" + Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size());
                offersModeText.setText(homeActivity.getResources().getString(R.string.nl_offers) + "\n" + Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size());
            } else {
                offersText.setText(homeActivity.getResources().getString(R.string.nl_offers) + "\n" + "-");
                offersModeText.setText(homeActivity.getResources().getString(R.string.nl_offers) + "\n" + "-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshOffersFragment();

    }


    /**
     * An out-of-range position keeps the previous selection, but the list is still rebound and the
     * fare views refreshed.
     */
    public void selectRegion(int position) {
        final ArrayList<Region> regionList = Data.rideData.getRegions();
        if (position > -1 && position < regionList.size()) {
            selectedRegion = regionList.get(position);
        }
        vehiclesAdapter.setList(regionList);
        vehiclesRecycler.getLayoutManager().scrollToPosition(position);
        refreshRegionSelection();
    }

    /**
     * Pool rides hide the fare-estimate and payment-mode controls of the multi-supply layout and
     * refresh the fare value there; other ride types show them. Both branches use the base-fare
     * label.
     */
    public void updateForRideType(int rideType) {
        if (rideType == RideTypeValue.POOL.getOrdinal()) {
            estimateFareMS.setVisibility(View.GONE);
            paymentModeLayoutMs.setVisibility(View.GONE);
            minFareMsText.setText(homeActivity.getResources().getString(R.string.base_fare));
            minFareValueMs.setText(Data.rideData.getFareStructure().getDisplayFare(homeActivity));
        } else {
            estimateFareMS.setVisibility(View.VISIBLE);
            paymentModeLayoutMs.setVisibility(View.VISIBLE);
            minFareMsText.setText(homeActivity.getResources().getString(R.string.base_fare));
        }
        updatePriorityTip();
        adjustDetailsHeight();
    }

    /**
     * Star subscribers get a visible savings row and rows scaled from 90 units, others 100; with
     * an ASSL scale of 1.5 that is 135 versus 150 pixels, truncated by the int cast.
     */
    public void adjustDetailsHeight() {
        if (Data.userData != null && Data.userData.hasStarSubscription()) {
            starSavingsLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rideDetailsLayout.getLayoutParams();
            layoutParams.height = (int) (90 * ASSL.getScale());
            rideDetailsLayout.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams estimateFareParams = (LinearLayout.LayoutParams) estimateFareMS.getLayoutParams();
            estimateFareParams.height = (int) (90 * ASSL.getScale());
            estimateFareMS.setLayoutParams(estimateFareParams);
        } else {
            starSavingsLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rideDetailsLayout.getLayoutParams();
            layoutParams.height = (int) (100 * ASSL.getScale());
            rideDetailsLayout.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams estimateFareParams = (LinearLayout.LayoutParams) estimateFareMS.getLayoutParams();
            estimateFareParams.height = (int) (100 * ASSL.getScale());
            estimateFareMS.setLayoutParams(estimateFareParams);
        }
    }


    /**
     * Returns the index of the region whose id matches the saved id, or 0 when nothing is saved or
     * nothing matches. The saved id is reset to -1 after reading, so later calls return 0 until a
     * new id is stored.
     */
    private int findSavedRegionIndex(ArrayList<Region> regions) {
        int savedRegionId = Prefs.with(homeActivity).getInt("region_id", -1);
        int position = 0;
        if (savedRegionId != -1) {
            for (int i = 0; i < regions.size(); i++) {
                if (regions.get(i).getRegionId() == savedRegionId) {
                    position = i;
                    break;
                }
            }
        }
        Prefs.with(homeActivity).save("region_id", -1);
        return position;
    }

    /**
     * Stored without checks; a null or invalid region is later replaced by getSelectedRegion's
     * fallback to the first region.
     */
    public void setSelectedRegion(Region region) {
        this.selectedRegion = region;
    }
}
