package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.menus.MenusResponse;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.UserData;

/**
 * The reply of a sign-in: the user's data and, for the client signed in for, that client's data
 * (its home data for the location of the sign-in), which Data keeps.
 */
public class LoginResponse extends FeedCommonResponse {

	@Expose
	@SerializedName("user_data")
	private UserData userData;

	@Expose
	@SerializedName("menus")
	private Menus menus;

	@Expose
	@SerializedName("delivery_customer")
	private Menus deliveryCustomer;

	@Expose
	@SerializedName("fresh")
	private Fresh fresh;

	@Expose
	@SerializedName("grocery")
	private Fresh grocery;

	@Expose
	@SerializedName("meals")
	private Meals meals;

	@Expose
	@SerializedName("feed")
	private Feed feed;

	@Expose
	@SerializedName("pros")
	private Pros pros;

	@Expose
	@SerializedName("pay_data")
	private PayData payData;

	@Expose
	@SerializedName("checkout_config")
	private CheckoutConfig checkoutConfig;

	public UserData getUserData() {
		return userData;
	}

	public Menus getMenus() {
		return menus;
	}

	public Menus getDeliveryCustomer() {
		return deliveryCustomer;
	}

	public Fresh getFresh() {
		return fresh;
	}

	public Fresh getGrocery() {
		return grocery;
	}

	public Meals getMeals() {
		return meals;
	}

	public Feed getFeed() {
		return feed;
	}

	public Pros getPros() {
		return pros;
	}

	public PayData getPayData() {
		return payData;
	}

	public CheckoutConfig getCheckoutConfig() {
		return checkoutConfig;
	}

	/**
	 * The feedback asked of the user on a client's last order, handed to the feedback screen. It
	 * gets its fields with the screen that reads them.
	 */
	public static class FeedbackData {
		@SerializedName("order_id")
		private int orderId;
		@SerializedName("restaurant_id")
		private int restaurantId;
		@SerializedName("restaurant_name")
		private String restaurantName;

		public int getOrderId() {
			return orderId;
		}

		public int getRestaurantId() {
			return restaurantId;
		}

		public String getRestaurantName() {
			return restaurantName;
		}
	}

	/**
	 * What every client's data has: whether feedback on the last order is pending and what it
	 * asks, the most photos a review takes, and the offers of the client (filled by its checkout).
	 */
	public static class ClientData {
		@Expose
		@SerializedName("pending_feedback")
		private int pendingFeedback;

		@Expose
		@SerializedName("feedback_data")
		private FeedbackData feedbackData;

		@Expose
		@SerializedName("max_review_images")
		private Integer maxReviewImages;

		private transient ArrayList<PromoCoupon> promoCoupons;

		public int getPendingFeedback() {
			return pendingFeedback;
		}

		public void setPendingFeedback(int pendingFeedback) {
			this.pendingFeedback = pendingFeedback;
		}

		public FeedbackData getFeedbackData() {
			return feedbackData;
		}

		/** The most photos a review of the client takes; null: the app's default. */
		public Integer getMaxReviewImages() {
			return maxReviewImages;
		}

		public ArrayList<PromoCoupon> getPromoCoupons() {
			return promoCoupons;
		}

		public void setPromoCoupons(ArrayList<PromoCoupon> promoCoupons) {
			this.promoCoupons = promoCoupons;
		}
	}

	/** Menus and delivery customer: the restaurants near the location. */
	public static class Menus extends ClientData {
		@Expose
		@SerializedName("restaurants")
		private MenusResponse menusResponse;

		public MenusResponse getMenusResponse() {
			return menusResponse;
		}
	}

	/** Fresh and grocery: the super categories, and the categories with their products. */
	public static class Fresh extends ClientData {
		@Expose
		@SerializedName("super_categories")
		private SuperCategoriesData superCategories;

		@Expose
		@SerializedName("products")
		private ProductsResponse productsResponse;

		public SuperCategoriesData getSuperCategories() {
			return superCategories;
		}

		public ProductsResponse getProductsResponse() {
			return productsResponse;
		}
	}

	/** Meals: the meals with the banner above them. */
	public static class Meals extends ClientData {
		@Expose
		@SerializedName("products")
		private ProductsResponse productsResponse;

		@Expose
		@SerializedName("banner")
		private Banner banner;

		@Expose
		@SerializedName("deep_link")
		private DeepLinkData deepLinkData;

		@Expose
		@SerializedName("hide_delivery_bar")
		private int hideDeliveryBar;

		public ProductsResponse getProductsResponse() {
			return productsResponse;
		}

		public Banner getBanner() {
			return banner;
		}

		public DeepLinkData getDeepLinkData() {
			return deepLinkData;
		}

		/** 1 when the meals screen hides its delivery address bar. */
		public int getHideDeliveryBar() {
			return hideDeliveryBar;
		}
	}

	/** Feed (the delivery anywhere client): its title, banner, and what it delivers near the location. */
	public static class Feed extends ClientData {
		@Expose
		@SerializedName("title")
		private String title;

		@Expose
		@SerializedName("banner")
		private Banner banner;

		@Expose
		@SerializedName("deep_link")
		private DeepLinkData deepLinkData;

		@Expose
		@SerializedName("items")
		private List<Item> items;

		public String getTitle() {
			return title;
		}

		public Banner getBanner() {
			return banner;
		}

		public DeepLinkData getDeepLinkData() {
			return deepLinkData;
		}

		public List<Item> getItems() {
			return items;
		}

		public static class Item {
			@Expose
			@SerializedName("id")
			private int id;

			@Expose
			@SerializedName("name")
			private String name;
		}
	}

	/** Pros: what every client's data has. */
	public static class Pros extends ClientData {
	}

	/** The text over a client's home; may hold HTML. */
	public static class Banner {
		@Expose
		@SerializedName("text")
		private String text;

		public String getText() {
			return text;
		}
	}

	/** A link from a client's header: its text and the app link index it opens. */
	public static class DeepLinkData {
		@Expose
		@SerializedName("text")
		private String text;

		@Expose
		@SerializedName("deepindex")
		private String deepIndex;

		public String getText() {
			return text;
		}

		public String getDeepIndex() {
			return deepIndex;
		}
	}

	/** The user's account with the app's pay service. */
	public static class PayData {
		@Expose
		@SerializedName("pay")
		private Pay pay;

		public Pay getPay() {
			return pay;
		}

		public static class Pay {
			/** 1 when the account is set up for paying. */
			@Expose
			@SerializedName("status")
			private Integer status;

			public Integer getStatus() {
				return status;
			}
		}
	}

	/** How the checkout looks. */
	public static class CheckoutConfig {
		@Expose
		@SerializedName("payment_config")
		private PaymentConfig paymentConfig;

		public PaymentConfig getPaymentConfig() {
			return paymentConfig;
		}

		public static class PaymentConfig {
			/** 1 when the wallet row has no arrow. */
			@Expose
			@SerializedName("hide_wallet_arrow")
			private int hideWalletArrow;

			public int getHideWalletArrow() {
				return hideWalletArrow;
			}
		}
	}
}
