package com.mimevo.retrofit.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.datastructure.PromoCoupon;

/**
 * The reply of placing an order: its id and amount, how it is to be paid online (gateway object,
 * ICICI UPI request), new offers and the referral popup. The slot, vendor and checkout are kept
 * with it for the order-complete dialog and a pending UPI payment.
 */
public class PlaceOrderResponse extends FeedCommonResponse {
	@SerializedName("order_id")
	private Integer orderId;
	@SerializedName("amount")
	private double amount;
	@SerializedName("payment_mode")
	private String paymentMode;
	@SerializedName("payment_info")
	private PaymentInfo paymentInfo;
	@SerializedName("payment_object")
	private JsonObject paymentObject;
	@SerializedName("icici_upi")
	private IciciUpi iciciUpi;
	@SerializedName("promotions")
	private Promotions promotions;
	@SerializedName("referral_popup_content")
	private ReferralPopupContent referralPopupContent;
	@SerializedName("slot")
	private Slot slot;
	@SerializedName("vendor_name")
	private String vendorName;
	@SerializedName("vendor_id")
	private String vendorId;
	@SerializedName("checkout_data")
	private UserCheckoutResponse checkoutData;

	public Integer getOrderId() {
		return orderId;
	}

	public double getAmount() {
		return amount;
	}

	/**
	 * The payment option's number, as text.
	 */
	public String getPaymentMode() {
		return paymentMode;
	}

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	/**
	 * What the payment gateway is opened with.
	 */
	public JsonObject getPaymentObject() {
		return paymentObject;
	}

	public IciciUpi getIciciUpi() {
		return iciciUpi;
	}

	public Promotions getPromotions() {
		return promotions;
	}

	public ReferralPopupContent getReferralPopupContent() {
		return referralPopupContent;
	}

	public Slot getSlot() {
		return slot;
	}

	public void setSlot(Slot slot) {
		this.slot = slot;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public void setCheckoutData(UserCheckoutResponse checkoutData) {
		this.checkoutData = checkoutData;
	}

	/**
	 * The gateway's ids of the order's payment.
	 */
	public static class PaymentInfo {
		@SerializedName("order_id")
		private String orderId;
		@SerializedName("auth_order_id")
		private Integer authOrderId;

		public String getOrderId() {
			return orderId;
		}

		public Integer getAuthOrderId() {
			return authOrderId;
		}
	}

	/**
	 * A UPI payment request sent to the user's UPI app: it expires after expirationTimeMillis and
	 * its status is polled every pollingTimeMillis; the messages are shown while waiting.
	 */
	public static class IciciUpi {
		@SerializedName("expiration_time_millis")
		private long expirationTimeMillis;
		@SerializedName("polling_time_millis")
		private long pollingTimeMillis;
		@SerializedName("created_at")
		private Long createdAt;
		@SerializedName("payment_messages")
		private ArrayList<String> paymentMessages;

		public long getExpirationTimeMillis() {
			return expirationTimeMillis;
		}

		public long getPollingTimeMillis() {
			return pollingTimeMillis;
		}

		public Long getCreatedAt() {
			return createdAt;
		}

		public void setCreatedAt(Long createdAt) {
			this.createdAt = createdAt;
		}

		public ArrayList<String> getPaymentMessages() {
			return paymentMessages;
		}
	}

	/**
	 * The offers the user holds after this order.
	 */
	public static class Promotions {
		@SerializedName("promo_title")
		private String promoTitle;
		@SerializedName("promo_subtitle")
		private String promoSubtitle;
		@SerializedName("promo_coupons")
		private List<PromoCoupon> promoCoupons;

		public String getPromoTitle() {
			return promoTitle;
		}

		public String getPromoSubtitle() {
			return promoSubtitle;
		}

		public List<PromoCoupon> getPromoCoupons() {
			return promoCoupons;
		}
	}

	/**
	 * What the order-complete popup says to invite friends.
	 */
	public static class ReferralPopupContent {
		@SerializedName("text")
		private String text;
		@SerializedName("button_text")
		private String buttonText;

		public String getText() {
			return text;
		}

		public String getButtonText() {
			return buttonText;
		}
	}
}
