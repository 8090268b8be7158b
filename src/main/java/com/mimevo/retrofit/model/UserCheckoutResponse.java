package com.mimevo.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.retrofit.model.menus.Charges;
import com.mimevo.retrofit.model.menus.Tax;

import java.util.List;

import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;

/**
 * The checkout of a cart as the server computed it: the cart lines with their current prices and
 * stock, the bill (taxes, charges, delivery, cashback), slots, vehicles, the star subscription on
 * offer, the offers that apply and how the order may be paid.
 */
public class UserCheckoutResponse extends FeedCommonResponse {
	@SerializedName("currency")
	private String currency;
	@SerializedName("currency_code")
	private String currencyCode;
	@SerializedName("city_id")
	private Integer cityId;
	@SerializedName("customer_name")
	private String customerName;
	@SerializedName("customer_phone")
	private String customerPhone;
	@SerializedName("cart_items")
	private List<CartItem> cartItems;
	@SerializedName("taxes")
	private List<Tax> taxes;
	@SerializedName("tax_details")
	private TaxDetails taxDetails;
	@SerializedName("delivery_info")
	private DeliveryInfo deliveryInfo;
	@SerializedName("vas_charges")
	private VasCharges vasCharges;
	@SerializedName("cashback")
	private Cashback cashback;
	@SerializedName("cashback_details")
	private CashbackDetails cashbackDetails;
	@SerializedName("delivery_data")
	private DeliveryData deliveryData;
	@SerializedName("vehicles_list")
	private List<VehiclesList> vehiclesList;
	@SerializedName("restaurant_info")
	private RestaurantInfo restaurantInfo;
	@SerializedName("delivery_config")
	private PaymentModeConfig deliveryConfig;
	@SerializedName("takeaway_config")
	private PaymentModeConfig takeawayConfig;
	@SerializedName("checkout_data")
	private CheckoutData checkoutData;
	@SerializedName("customer_info")
	private CustomerInfo customerInfo;
	@SerializedName("pickup_info")
	private PickupInfo pickupInfo;
	@SerializedName("promotions")
	private List<PromotionInfo> promotions;
	@SerializedName("coupons")
	private List<CouponInfo> coupons;
	@SerializedName("auto_apply_coupon")
	private int autoApplyCoupon;
	@SerializedName("reset_coupon")
	private int resetCoupon;
	@SerializedName("refresh_required")
	private Integer refreshRequired = 0;
	@SerializedName("min_order_flag")
	private int minOrderFlag;
	@SerializedName("show_subscription")
	private int showSubscription;
	@SerializedName("show_star_subscriptions")
	private int showStarSubscriptions;
	@SerializedName("star_subscription_title")
	private String starSubscriptionTitle;
	@SerializedName("star_subscription_text")
	private String starSubscriptionText;
	@SerializedName("subscription_info")
	private SubscriptionInfo subscriptionInfo;

	/**
	 * The currency symbol.
	 */
	public String getCurrency() {
		return currency;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public Integer getCityId() {
		return cityId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public List<CartItem> getCartItems() {
		return cartItems;
	}

	public List<Tax> getTaxes() {
		return taxes;
	}

	public TaxDetails getTaxDetails() {
		return taxDetails;
	}

	/**
	 * The taxes on a bill of the given amount less discount, as the bill lists them; a line named
	 * delivery charges is only listed, the delivery charges being added apart.
	 */
	public double getDiscount(double amount, double discount) {
		double total = 0;
		for (Tax tax : taxes == null ? java.util.Collections.<Tax>emptyList() : taxes) {
			if (!tax.getName().toLowerCase().contains("delivery charges")) {
				total += tax.getCalculatedValue(amount, discount);
			}
		}
		return total;
	}

	public DeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}

	public VasCharges getVasCharges() {
		return vasCharges;
	}

	public Cashback getCashback() {
		return cashback;
	}

	public CashbackDetails getCashbackDetails() {
		return cashbackDetails;
	}

	public DeliveryData getDeliveryData() {
		return deliveryData;
	}

	public List<VehiclesList> getVehiclesList() {
		return vehiclesList;
	}

	public RestaurantInfo getRestaurantInfo() {
		return restaurantInfo;
	}

	public PaymentModeConfig getDeliveryConfig() {
		return deliveryConfig;
	}

	public PaymentModeConfig getTakeawayConfig() {
		return takeawayConfig;
	}

	public CheckoutData getCheckoutData() {
		return checkoutData;
	}

	public CustomerInfo getCustomerInfo() {
		return customerInfo;
	}

	public PickupInfo getPickupInfo() {
		return pickupInfo;
	}

	/**
	 * What to tell the user when pickup became available (or stopped being so).
	 */
	public String getPickupChangeMessage(boolean pickupAvailable) {
		if (pickupInfo == null) {
			return "";
		}
		return pickupAvailable ? pickupInfo.availableMessage : pickupInfo.unavailableMessage;
	}

	public List<PromotionInfo> getPromotions() {
		return promotions;
	}

	public List<CouponInfo> getCoupons() {
		return coupons;
	}

	/**
	 * 1: the best offer is applied without the user choosing it.
	 */
	public int getAutoApplyCoupon() {
		return autoApplyCoupon;
	}

	/**
	 * 1: the offer chosen before no longer applies.
	 */
	public int getResetCoupon() {
		return resetCoupon;
	}

	/**
	 * 1: the checkout must be fetched again.
	 */
	public Integer getRefreshRequired() {
		return refreshRequired;
	}

	/**
	 * 1: the cart is below the minimum order.
	 */
	public int getMinOrderFlag() {
		return minOrderFlag;
	}

	public int getShowSubscription() {
		return showSubscription;
	}

	public int getShowStarSubscriptions() {
		return showStarSubscriptions;
	}

	public String getStarSubscriptionTitle() {
		return starSubscriptionTitle;
	}

	public String getStarSubscriptionText() {
		return starSubscriptionText;
	}

	public SubscriptionInfo getSubscriptionInfo() {
		return subscriptionInfo;
	}

	/**
	 * A line of the cart as the server has it now. A line is the same as another when it is for
	 * the same product.
	 */
	public class CartItem {
		@SerializedName("sub_item_id")
		private Integer subItemId;
		@SerializedName("sub_item_name")
		private String subItemName;
		@SerializedName("item_id")
		private Integer itemId;
		@SerializedName("base_unit")
		private String baseUnit;
		@SerializedName("price")
		private Double price;
		@SerializedName("quantity")
		private Integer quantity;
		@SerializedName("stock")
		private int stock;

		public CartItem(Integer subItemId) {
			this.subItemId = subItemId;
		}

		public String getSubItemName() {
			return subItemName;
		}

		public Integer getItemId() {
			return itemId;
		}

		public String getBaseUnit() {
			return baseUnit;
		}

		public Double getPrice() {
			return price;
		}

		public Integer getQuantity() {
			return quantity;
		}

		public int getStock() {
			return stock;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof CartItem && subItemId != null && subItemId.equals(((CartItem) o).subItemId);
		}

		@Override
		public int hashCode() {
			return subItemId == null ? 0 : subItemId;
		}
	}

	/**
	 * The tax on the discounted part of the bill.
	 */
	public static class TaxDetails {
		@SerializedName("percent")
		private double percent;

		public double calculate(double amount) {
			return amount * percent / 100d;
		}
	}

	public static class DeliveryInfo {
		@SerializedName("delivery_charges")
		private Double deliveryCharges;
		@SerializedName("slot_id")
		private Integer slotId;

		public Double getDeliveryCharges() {
			return deliveryCharges;
		}

		/**
		 * The slot the order goes in, as the server chose it.
		 */
		public Integer getSlotId() {
			return slotId;
		}
	}

	/**
	 * Charges of value-added services, in place of delivery charges.
	 */
	public static class VasCharges {
		@SerializedName("amount")
		private Double amount;

		public Double getAmount() {
			return amount;
		}
	}

	/**
	 * Cashback already earned that the order may use.
	 */
	public static class Cashback {
		@SerializedName("text")
		private String text;
		@SerializedName("amount")
		private Double amount;

		public String getText() {
			return text;
		}

		public Double getAmount() {
			return amount;
		}
	}

	/**
	 * The cashback the order earns: a percent of the amount paid, up to a maximum (0: none). The
	 * text may carry {{{cashback_value}}} for the amount.
	 */
	public static class CashbackDetails {
		@SerializedName("cashback_percent")
		private double cashbackPercent;
		@SerializedName("max_cashback")
		private double maxCashback;
		@SerializedName("cashback_text")
		private String cashbackText;

		public double calculateCashback(double amount) {
			double cashback = amount * cashbackPercent / 100d;
			if (maxCashback > 0) {
				cashback = Math.min(cashback, maxCashback);
			}
			return cashback;
		}

		public String getCashbackText() {
			return cashbackText;
		}
	}

	public static class DeliveryData {
		@SerializedName("delivery_message")
		private String deliveryMessage;
		@SerializedName("delivery_slots")
		private List<DeliverySlot> deliverySlots;

		public String getDeliveryMessage() {
			return deliveryMessage;
		}

		public List<DeliverySlot> getDeliverySlots() {
			return deliverySlots;
		}
	}

	public static class VehiclesList {
		@SerializedName("vehicle_type")
		private int vehicleType;
		@SerializedName("vehicle_name")
		private String vehicleName;
		@SerializedName("is_default")
		private Integer isDefault;

		public int getVehicleType() {
			return vehicleType;
		}

		public String getVehicleName() {
			return vehicleName;
		}

		public Integer getIsDefault() {
			return isDefault;
		}
	}

	/**
	 * The restaurant's current charges, which replace those of its menu.
	 */
	public static class RestaurantInfo {
		@SerializedName("charges")
		private List<Charges> charges;

		public List<Charges> getCharges() {
			return charges;
		}
	}

	/**
	 * How an order of this kind (delivery or takeaway) may be paid (ApplicablePaymentMode).
	 */
	public static class PaymentModeConfig {
		@SerializedName("applicable_payment_mode")
		private Integer applicablePaymentMode;

		public Integer getApplicablePaymentMode() {
			return applicablePaymentMode;
		}
	}

	/**
	 * The address the last order went to.
	 */
	public static class CheckoutData {
		@SerializedName("last_address_id")
		private Integer lastAddressId;
		@SerializedName("last_address")
		private String lastAddress;

		public Integer getLastAddressId() {
			return lastAddressId;
		}

		public void setLastAddressId(Integer lastAddressId) {
			this.lastAddressId = lastAddressId;
		}

		public void setLastAddress(String lastAddress) {
			this.lastAddress = lastAddress;
		}
	}

	public static class CustomerInfo {
		@SerializedName("message")
		private String message;

		public String getMessage() {
			return message;
		}
	}

	public static class PickupInfo {
		@SerializedName("is_pickup_available")
		private int pickupAvailable;
		@SerializedName("available_message")
		private String availableMessage;
		@SerializedName("unavailable_message")
		private String unavailableMessage;

		public boolean isPickupAvailable() {
			return pickupAvailable == 1;
		}
	}

	/**
	 * The star subscription offered with (or added to) the order.
	 */
	public static class SubscriptionInfo {
		@SerializedName("plan_id")
		private Integer planId;
		@SerializedName("subscription_plan")
		private String subscriptionPlan;
		@SerializedName("name")
		private String name;
		@SerializedName("price")
		private double price;
		@SerializedName("subscription_charges")
		private Double subscriptionCharges;

		public Integer getPlanId() {
			return planId;
		}

		/**
		 * Null when the subscription could not be added to the order.
		 */
		public String getSubscriptionPlan() {
			return subscriptionPlan;
		}

		public String getName() {
			return name;
		}

		public double getPrice() {
			return price;
		}

		public Double getSubscriptionCharges() {
			return subscriptionCharges;
		}
	}
}
