package com.mimevo.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.menus.Charges;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;

import production.momo.customer.R;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction,
		DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback,
		MenusCartItemsAdapter.Callback {

	private ArrayList<Tax> taxes, deductibleTaxes;
	private Tax tax, deliveryTax;
	private double chargesTotal = 0.0;
	private CheckoutChargesAdapter chargesAdapter;

	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
	private LinearLayout couponsContainer;
	private RecyclerView promoCouponsRecycler;
	private PromoCouponsRecyclerAdapter promoCouponsAdapter;
	/**
	 * Sentinel with id -1 meaning no coupon; compared through matches rather than by reference.
	 */
	private PromoCoupon noCoupon = new CouponInfo(-1, "");
	double total;

	private DeliverySlotsAdapter deliverySlotsAdapter;
	private RecyclerView menuRecyclerView;
	private TextView addressTagText;
	private RelativeLayout addAddressLayout;
	private TextView cartText, deliveryText, pickupText, addressText, topText, noCouponsText;
	private ImageView editIcon, circleImageView, addLineIcon, addAddressIcon;
	private CardView cashbackCard;
	private TextView cashbackText;

	private double couponDiscount = 0.0;
	private RelativeLayout couponLayout;
	private ImageView defaultRadio, backIcon, cartIcon;
	private EditText editText;
	private FreshActivity activity;

	private OrderCompletDialog orderCompleteDialog;
	private int checkoutType;
	private RelativeLayout.LayoutParams sliderLayoutParams;
	private boolean autoApplyCoupon;


	/**
	 * Rebuilds the bill lines from scratch on every call, so repeated refreshes never duplicate
	 * entries; tax is always first and deliveryTax always last.
	 */
	private void refreshBillDetails() {
		editText.setText(activity.getSearchQuery());
		taxes.clear();
		taxes.add(tax);
		deductibleTaxes.clear();
		deductibleTaxes.add(tax);
		total = 0;
		double im = getPromoAdjustedTotal();
		if (im > 0) {
			total += im;
			taxes.add(new Tax(activity.getString(R.string.discount), im));
		}

		if (activity.getUserCheckoutResponse() != null
				&& activity.getUserCheckoutResponse().getTaxes() != null) {
			for (Tax tax : activity.getUserCheckoutResponse().getTaxes()) {
				Tax tax1 = new Tax(tax.getName(), tax
						.getCalculatedValue(couponDiscount, getPromoAdjustedTotal()));
				taxes.add(tax1);
				// delivery charges are listed but not deducted from the total
				if(!tax1.getName().toLowerCase().contains("delivery charges")){
					total -= tax1.getValue();
					deductibleTaxes.add(tax1);
				}
			}
		}

		if(isMenuOrCustomerDelivery()){
			// Reset before summing; the sum includes every charge, even hidden and non-deducted
			// ones.
			chargesTotal = 0;
			for (Charges charges : activity.getVendorMenuResponse().getCharges()) {
				Tax charge = new Tax(charges.getName(), computeCharge(charges, activity.getVendorMenuResponse().getCharges()));
				// Zero or negative charges are listed only when the server forces them with
				// forceShow == 1.
				if (charge.getValue() > 0 || charges.getForceShow() == 1) {
					taxes.add(charge);
					// Same rule as for taxes: a name containing delivery charges, in any case, is
					// listed but not deducted.
					if(!charge.getName().toLowerCase().contains("delivery charges")){
						total -= charge.getValue();
						deductibleTaxes.add(charge);
					}
				}
				chargesTotal += charge.getValue();
			}
		} else {
			total -= computeTotalPrice();
			taxes.add(new Tax(activity.getString(R.string.delivery_charges), computeTotalPrice()));
		}

		// The wallet line appears only when both the amount before wallet and the wallet amount
		// used are positive.
		if(getAmountBeforeWallet() >0 && getWalletAmountUsed()>0) {
			taxes.add(new Tax(activity.getString(R.string.mivevex_cash, getString(com.razorpay.R.string.app_name)), getWalletAmountUsed()));
		}
		if(isDeliveryOrder()) {
			double savings = getCartSubtotal();
			if(savings > 0) {
				taxes.add(new Tax(activity.getString(R.string.total_savings), savings));
			}
		}
		// The remaining payable is rounded to a whole unit before display, so 149.5 shows as 150.
		deliveryTax.setValue(Double.valueOf(Math.round(getRemainingPayable())));
		taxes.add(deliveryTax);
		deductibleTaxes.add(deliveryTax);

		if (chargesAdapter != null)
			chargesAdapter.notifyDataSetChanged();

		// Button labels are left untouched while the order-complete dialog is showing.
		if(orderCompleteDialog== null || orderCompleteDialog.getDialog() == null|| !orderCompleteDialog.getDialog().isShowing()) {
			if(getRemainingPayable()>0) {
				// A positive payable needs a non-null checkout response here for its currency.
				activity.buttonPlaceOrder.setText(getString(R.string.pay_format, Utils.formatCurrencyAmount(getRemainingPayable(), activity.getUserCheckoutResponse().getCurrencyCode(), activity
						.getUserCheckoutResponse().getCurrency())));
				activity.tvSlide.setText(getString(R.string.pay_format, Utils.formatCurrencyAmount(getRemainingPayable(), activity.getUserCheckoutResponse().getCurrencyCode(), activity
						.getUserCheckoutResponse().getCurrency())));
			}else{

				activity.buttonPlaceOrder.setText(activity.getResources().getString(R.string.place_order));
				activity.tvSlide.setText(activity.getResources().getString(R.string.place_order));
			}
		}

		// Runs last because cashback depends on the totals computed above.
		updateCashback();
	}
	private void loadPromoCoupons() {
		// get promo coupons
		try {
			// Types 2 and 3 read coupons from user data; 4 and 8 load by vendor id; any other type
			// loads FRESH coupons by payment mode.
			if (checkoutType == 2) {
				promoCoupons = Data.userData.getCoupons(ProductType.MEALS, activity, false);
			} else if (checkoutType == 3) {
				promoCoupons = Data.userData.getCoupons(ProductType.GROCERY, activity, false);
			} else if (checkoutType == 4) {
				loadCoupons(activity.getVendor().getId(), ProductType.MENUS);
			} else if (checkoutType == 8) {
				loadCoupons(activity.getVendor().getId(), ProductType.DELIVERY_CUSTOMER);
			} else{
				int orderType = getApplicablePaymentMode();
				loadCoupons(orderType, ProductType.FRESH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null list hides the whole coupon section.
		if (promoCoupons != null) {
			if (promoCoupons.size() > 0) {
				promoCouponsRecycler.setVisibility(View.VISIBLE);
				noCouponsText.setVisibility(View.GONE);
			}else{
				promoCouponsRecycler.setVisibility(View.GONE);
				noCouponsText.setVisibility(View.VISIBLE);
			}

			// Captured before any auto-apply, so the toasts below compare the earlier selection
			// with the coupon now set on the activity.
			PromoCoupon selectedCoupon = getSelectedPromoCoupon();
			if (autoApplyCoupon) {
				if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getAutoApplyCoupon() == 1 && selectedCoupon != null) {
					// Auto-applies only a real coupon (id above zero) marked selected, and only
					// when nothing is applied yet.
					if (selectedCoupon.getId() > 0 && noCoupon.matches(activity.getPromoCoupon()) && selectedCoupon.getIsSelected() == 1) {
						activity.setPromoCoupon(selectedCoupon);
					}
				}
			}


			// Runs after a possible auto-apply so the wallet amount reflects the coupon now set.
			updateWalletAmount();

			promoCouponsAdapter.setList(promoCoupons);
			// A toast appears only when the selection changed and no coupon was already applied.
			if(!hasAppliedCoupon()&&selectedCoupon != null && activity.getPromoCoupon() != null && !selectedCoupon.matches(activity.getPromoCoupon())) {
				if (selectedCoupon.matches(noCoupon) && !activity.getPromoCoupon().matches(noCoupon)) {
					Utils.showToast(activity, activity.getString(R.string.offer_applied) + ": "+activity.getPromoCoupon().getTitle());
				} else if (!selectedCoupon.matches(noCoupon) && activity.getPromoCoupon().matches(noCoupon)) {
					Utils.showToast(activity, activity.getString(R.string.offer_removed_alert));
				}else if(!selectedCoupon.matches(noCoupon) && !activity.getPromoCoupon().matches(noCoupon)){
					Utils.showToast(activity, activity.getString(R.string.offer_applied) + ": "+activity.getPromoCoupon().getTitle());
				}
			}
		} else {
			couponsContainer.setVisibility(View.GONE);
		}
	}

	private void updateCashback() {
		boolean cashbackAvailable;
		double value;
		double resultCashback = 0;
		// Cashback applies only to checkout type 2 and menu or customer delivery orders.
		if (checkoutType == 2 || isMenuOrCustomerDelivery()) {
			cashbackAvailable = Data.userData != null && Data.userData.isCashbackEnabled()
					&& activity.getUserCheckoutResponse() != null
					&& activity.getUserCheckoutResponse().getCashbackDetails() != null;
			if (cashbackAvailable) {
				if (isMenuOrCustomerDelivery()) {
					value = getPayableAmount(false);
				} else {
					value = getTotalPayable();
				}
				double mivevexCash = activity.getUserCheckoutResponse().getCashbackDetails().calculateCashback(value);
				if (isMenuOrCustomerDelivery()) {
					resultCashback = Math.round(mivevexCash);
				} else {
					// cashback is what remains once the amount left to pay is rounded
					resultCashback = Math.round(value - Math.round(value - mivevexCash));
				}
				// A rounded cashback of zero or less hides the card.
				if (resultCashback <= 0D) {
					cashbackAvailable = false;
				}
			}
		} else {
			cashbackAvailable = false;
		}

		if (cashbackAvailable) {
			cashbackCard.setVisibility(View.VISIBLE);
			// Server text replaces its {{{cashback_value}}} placeholder; empty text falls back to
			// the default message.
			String cashbackText = TextUtils.isEmpty(activity.getUserCheckoutResponse().getCashbackDetails().getCashbackText()) ?
					activity.getString(R.string.you_will_receive_cashback_on_order, Utils.getDecimalFormat().format(resultCashback)) :
					activity.getUserCheckoutResponse().getCashbackDetails().getCashbackText().replace("{{{cashback_value}}}",
							activity.getString(R.string.rupees_value_format, Utils.getDecimalFormat().format(resultCashback)));
			this.cashbackText.setText(cashbackText);
		} else {
			cashbackCard.setVisibility(View.GONE);
		}
	}
}
