package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Delivery checkout and orders, on the menus (restaurants) and fresh (stores) services. The bill is
 * computed from the cart sent (item ids and quantities) with the prices of delivery.json (the
 * restaurants' items: menus.json), and from
 * checkout.json: the stores' taxes, the restaurants' charges (each restaurant's own packing charge
 * from menus.json), slots, offers and their rules, star
 * plans, users' debts. Each checkout is kept as the user's quote, so an order whose prices changed
 * since is refused as a price mismatch. Orders are kept with their payment status, which the
 * payment callbacks, the UPI status poll and the cancellation move on.
 */
public class CheckoutArea implements BackendServer.Area {

	public static final int USER_IN_DEBT = 156;
	public static final int INSUFFICIENT_BALANCE = 161;
	public static final int INVALID_DELIVERY_SLOT = 174;
	public static final int PRICE_MISMATCH = 175;

	/** Payment statuses, as the app's IciciPaymentOrderStatus numbers them. */
	public static final int PAYMENT_PENDING = 0;
	public static final int PAYMENT_SUCCESSFUL = 1;
	public static final int PAYMENT_FAILURE = 4;
	public static final int PAYMENT_EXPIRED = 5;
	public static final int PAYMENT_CANCELLED = 6;

	private static final int CASH = 1, PAYTM = 2, MOBIKWIK = 3, FREECHARGE = 4, RAZOR_PAY = 5, ICICI_UPI = 6;
	private static final int FIRST_ORDER_ID = 5001;

	private BackendServer server;
	private JsonObject data;
	private JsonObject delivery;
	private JsonObject menus;
	private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
	/** Per user, the prices of the last checkout shown, by item id. */
	private final Map<String, Map<Integer, Double>> quotes = new HashMap<>();

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		this.server = server;
		data = BackendServer.readData("checkout.json");
		delivery = BackendServer.readData("delivery.json");
		menus = BackendServer.readData("menus.json");
		orders.clear();
		quotes.clear();
		JsonObject subscriptionData = new JsonObject();
		subscriptionData.add("subscriptions", data.get("star_plans"));
		for (JsonElement element : server.area(AccountArea.class).users()) {
			JsonObject user = element.getAsJsonObject();
			JsonObject extras = data.getAsJsonObject("users").getAsJsonObject(id(user));
			if (extras != null) {
				for (Map.Entry<String, JsonElement> field : extras.entrySet()) {
					user.add(field.getKey(), field.getValue().deepCopy());
				}
			}
			user.addProperty("show_subscription_data", 1);
			user.add("subscription_data", subscriptionData);
		}
		for (String service : new String[]{"/menus", "/fresh"}) {
			routes.put(service + "/user_checkout_data", signedIn(this::checkout));
			routes.put(service + "/place_order", signedIn(this::placeOrder));
			routes.put(service + "/razorpay_place_order_callback", signedIn(this::razorpayCallback));
			routes.put(service + "/send_payment_callback", signedIn(this::paymentCallback));
			routes.put(service + "/get_icici_payment_status", signedIn(this::iciciStatus));
			routes.put(service + "/cancel_order", signedIn(this::cancelOrder));
		}
		routes.put("/fetch_wallet_balance", signedIn((user, request) -> {
			Map<String, Object> reply = BackendServer.ok("Balance fetched");
			for (String key : new String[]{"wallet_balance", "paytm_balance", "mobikwik_balance", "freecharge_balance"}) {
				reply.put(key, number(user, key));
			}
			return reply;
		}));
	}

	/** Changes an item's price in the data, as the shop would between a checkout and its order. */
	public void setPrice(int itemId, double price) {
		JsonObject item = findItem(delivery, "item_id", itemId);
		item = item != null ? item : findItem(menus, "item_id", itemId);
		(item != null ? item : findItem(delivery, "sub_item_id", itemId)).addProperty("price", price);
	}

	/** The payer approves the UPI collect request of an order in the payment app. */
	public void approveUpi(int orderId) {
		JsonObject order = orders.get(orderId);
		if (order != null && order.get("payment_status").getAsInt() == PAYMENT_PENDING) {
			paid(order);
		}
	}

	/** The payment status of an order, or -1 for no such order. */
	public int paymentStatus(int orderId) {
		JsonObject order = orders.get(orderId);
		return order == null ? -1 : order.get("payment_status").getAsInt();
	}

	private interface UserEndpoint {
		Map<String, Object> handle(JsonObject user, BackendServer.Request request);
	}

	private BackendServer.Endpoint signedIn(UserEndpoint endpoint) {
		return request -> {
			JsonObject user = server.user(request);
			if (user == null) {
				return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
			}
			return endpoint.handle(user, request);
		};
	}

	/** The bill of a cart: its lines at the data's prices and what the order comes to. */
	private class Bill {
		String client;
		JsonObject vendor;
		final List<JsonObject> lines = new ArrayList<>();
		double subtotal;
		int units;
		double minimumOrder;
		double deliveryCharges;
		JsonObject offer;
		double discount;
		JsonArray charges = new JsonArray();
		JsonObject plan;

		/** What is to be paid: the lines less the offer, with taxes or charges, delivery or the star plan. */
		double total() {
			double total = subtotal - discount;
			if (isRestaurant()) {
				for (JsonElement charge : charges) {
					total += charge(charge.getAsJsonObject());
				}
			} else {
				for (JsonElement tax : data.getAsJsonArray("store_taxes")) {
					JsonObject t = tax.getAsJsonObject();
					total += t.has("percent") ? (subtotal - discount) * t.get("percent").getAsDouble() / 100 : number(t, "value");
				}
				total += plan != null ? plan.get("price").getAsDouble() : deliveryCharges;
			}
			return round(total);
		}

		boolean isRestaurant() {
			return vendor != null && vendor.has("restaurant_id");
		}

		/** A charge as the app computes it: flat or percent of the cart (less the offer) and its dependent charges. */
		double charge(JsonObject charge) {
			double children = 0;
			for (JsonElement dependent : charge.has("dependent_charge_ids") ? charge.getAsJsonArray("dependent_charge_ids") : new JsonArray()) {
				for (JsonElement other : charges) {
					if (other.getAsJsonObject().get("id").getAsInt() == dependent.getAsInt()) {
						children += charge(other.getAsJsonObject());
					}
				}
			}
			if (number(charge, "type") != 0) {
				return 0;
			}
			double value = Double.parseDouble(charge.get("value").getAsString());
			if (number(charge, "is_percent") == 1) {
				return (subtotal - (number(charge, "exclude_discount") == 1 ? discount : 0) + children) * value / 100;
			}
			return value + children;
		}
	}

	/** Prices the cart of the request; null when its cart can't be read. */
	private Bill bill(BackendServer.Request request) {
		Bill bill = new Bill();
		JsonElement kind = delivery.getAsJsonObject("clients").get(String.valueOf(request.param("client_id")));
		bill.client = kind == null ? "fresh" : kind.getAsString();
		JsonArray cart;
		try {
			cart = JsonParser.parseString(String.valueOf(request.param("cart"))).getAsJsonArray();
		} catch (RuntimeException e) {
			return null;
		}
		if (request.param("restaurant_id") != null) {
			bill.vendor = find(delivery.getAsJsonArray("restaurants"), "restaurant_id", request.param("restaurant_id"));
		}
		for (JsonElement element : cart) {
			JsonObject entry = element.getAsJsonObject();
			boolean subItem = entry.has("sub_item_id");
			int itemId = entry.get(subItem ? "sub_item_id" : "item_id").getAsInt();
			JsonObject item = subItem ? null : findItem(delivery, "item_id", itemId);
			if (item == null && !subItem) {
				item = findItem(menus, "item_id", itemId);
			}
			if (subItem) {
				for (JsonElement store : delivery.getAsJsonArray("stores")) {
					JsonObject found = findItem(store, "sub_item_id", itemId);
					if (found != null && (bill.vendor == null || bill.vendor == store)) {
						bill.vendor = store.getAsJsonObject();
						item = found;
					}
				}
			}
			if (item == null) {
				continue;
			}
			int stock = item.has("stock") ? item.get("stock").getAsInt() : Integer.MAX_VALUE;
			int quantity = Math.min(entry.get("quantity").getAsInt(), stock);
			JsonObject line = new JsonObject();
			line.addProperty(subItem ? "sub_item_id" : "item_id", itemId);
			line.add(subItem ? "sub_item_name" : "item_name", item.get(subItem ? "sub_item_name" : "item_name"));
			if (item.has("unit")) {
				line.add("base_unit", item.get("unit"));
			}
			line.addProperty("price", item.get("price").getAsDouble());
			line.addProperty("quantity", quantity);
			line.addProperty("stock", stock == Integer.MAX_VALUE ? 100 : stock);
			bill.lines.add(line);
			bill.subtotal += quantity * item.get("price").getAsDouble();
			bill.units += Math.max(quantity, 0);
		}
		if (bill.vendor != null) {
			boolean restaurant = bill.isRestaurant();
			bill.minimumOrder = number(bill.vendor, restaurant ? "minimum_order_amount" : "minimum_order");
			double freeAbove = number(bill.vendor, "free_delivery_amount");
			boolean freeDelivery = freeAbove > 0 && bill.subtotal >= freeAbove
					&& (!restaurant || number(bill.vendor, "show_free_delivery") == 1);
			if (restaurant) {
				JsonObject menu = menus.getAsJsonObject("menus").getAsJsonObject(bill.vendor.get("restaurant_id").getAsString());
				for (JsonElement charge : data.getAsJsonArray("restaurant_charges")) {
					if (!(freeDelivery && number(charge.getAsJsonObject(), "is_delivery") == 1)) {
						// the packing charge (id 1, as the menu's) is the restaurant's own
						JsonObject own = charge.getAsJsonObject().deepCopy();
						if (menu != null && own.get("id").getAsInt() == 1) {
							own.addProperty("value", menu.get("packing_charge").getAsString());
						}
						bill.charges.add(own);
					}
				}
			} else {
				bill.deliveryCharges = freeDelivery ? 0 : number(bill.vendor, "delivery_charges");
			}
		}
		String subscription = request.param("subscription_info");
		if (subscription != null && !bill.isRestaurant()) {
			String planId = JsonParser.parseString(subscription).getAsJsonObject().get("subscription_id").getAsString();
			bill.plan = find(data.getAsJsonArray("star_plans"), "id", planId);
		}
		return bill;
	}

	/** Why the offer can't be used on the bill, or null when it can. */
	private String offerRefusal(JsonObject offer, Bill bill) {
		if (!forClient(offer, bill)) {
			return "This offer is not valid here";
		}
		if (offer.has("restaurant_id") && (bill.vendor == null || !offer.get("restaurant_id").equals(bill.vendor.get("restaurant_id")))) {
			return "This offer is only for " + find(delivery.getAsJsonArray("restaurants"), "restaurant_id",
					offer.get("restaurant_id").getAsString()).get("name").getAsString();
		}
		if (expired(offer)) {
			return "This offer has expired";
		}
		if (bill.subtotal < number(offer, "min_order")) {
			return "Add " + data.get("currency").getAsString() + money(number(offer, "min_order") - bill.subtotal)
					+ " more to use this offer";
		}
		return null;
	}

	private static boolean forClient(JsonObject offer, Bill bill) {
		return !offer.has("clients") || offer.getAsJsonArray("clients").contains(new com.google.gson.JsonPrimitive(bill.client));
	}

	/** What the offer takes off the bill: a flat amount or a percent up to its maximum, never more than the bill. */
	private double offerDiscount(JsonObject offer, Bill bill) {
		double discount = offer.has("percent") ? bill.subtotal * offer.get("percent").getAsDouble() / 100 : number(offer, "flat");
		if (number(offer, "max_discount") > 0) {
			discount = Math.min(discount, number(offer, "max_discount"));
		}
		return round(Math.min(discount, bill.subtotal));
	}

	private Map<String, Object> checkout(JsonObject user, BackendServer.Request request) {
		Bill bill = bill(request);
		if (bill == null || bill.units == 0) {
			Map<String, Object> reply = BackendServer.failed("Your cart is empty");
			reply.put("empty_cart", 1);
			return reply;
		}
		Map<Integer, Double> quote = new HashMap<>();
		for (JsonObject line : bill.lines) {
			quote.put(line.has("sub_item_id") ? line.get("sub_item_id").getAsInt() : line.get("item_id").getAsInt(),
					line.get("price").getAsDouble());
		}
		quotes.put(id(user), quote);

		Map<String, Object> reply = BackendServer.ok("Checkout");
		reply.put("currency", data.get("currency"));
		reply.put("currency_code", data.get("currency_code"));
		reply.put("city_id", server.area(AddressArea.class).cityId(request.param("latitude"), request.param("longitude")));
		reply.put("customer_name", user.get("user_name"));
		reply.put("customer_phone", user.get("phone_no"));
		reply.put("cart_items", bill.lines);
		reply.put("min_order_flag", bill.subtotal < bill.minimumOrder ? 1 : 0);
		reply.put("cashback_details", data.get("cashback_details"));
		List<JsonObject> coupons = new ArrayList<>();
		List<JsonObject> promotions = new ArrayList<>();
		for (JsonElement element : data.getAsJsonArray("offers")) {
			JsonObject offer = element.getAsJsonObject();
			if (expired(offer) || (offer.has("referral_code")
					&& !offer.get("referral_code").getAsString().equalsIgnoreCase(String.valueOf(request.param("refferal_code"))))) {
				continue;
			}
			if (!forClient(offer, bill)) {
				continue;
			}
			String refusal = offerRefusal(offer, bill);
			JsonObject shown = new JsonObject();
			for (String key : new String[]{"id", "title", "payment_option", "expiry_date", "referral_code"}) {
				if (offer.has(key)) {
					shown.add(key, offer.get(key));
				}
			}
			shown.addProperty("is_valid", refusal == null ? 1 : 0);
			shown.addProperty("invalid_message", refusal);
			shown.addProperty("discount_amount", refusal == null ? offerDiscount(offer, bill) : 0);
			("promotion".equals(offer.get("kind").getAsString()) ? promotions : coupons).add(shown);
		}
		reply.put("coupons", coupons);
		reply.put("promotions", promotions);

		JsonObject deliveryInfo = new JsonObject();
		JsonObject deliveryData = new JsonObject();
		deliveryData.add("delivery_message", data.get("delivery_message"));
		if (bill.isRestaurant()) {
			JsonObject restaurantInfo = new JsonObject();
			restaurantInfo.add("charges", bill.charges);
			reply.put("restaurant_info", restaurantInfo);
			deliveryData.add("delivery_slots", new JsonArray());
		} else {
			reply.put("taxes", data.get("store_taxes"));
			deliveryInfo.addProperty("delivery_charges", bill.deliveryCharges);
			JsonObject slot = activeSlot(request.param("user_selected_slot"));
			if (slot == null) {
				slot = activeSlot(null);
			}
			if (slot != null) {
				deliveryInfo.add("slot_id", slot.get("delivery_slot_id"));
			}
			deliveryData.add("delivery_slots", data.get("delivery_slots"));
		}
		if (!bill.isRestaurant()) {
			reply.put("delivery_info", deliveryInfo);
		}
		reply.put("delivery_data", deliveryData);
		// the vehicle asked for, else the data's default, comes flagged as the default
		JsonArray vehicles = data.getAsJsonArray("vehicles").deepCopy();
		for (JsonElement vehicle : request.param("vehicle_type") == null ? new JsonArray() : vehicles) {
			JsonObject v = vehicle.getAsJsonObject();
			v.addProperty("is_default", v.get("vehicle_type").getAsString().equals(request.param("vehicle_type")) ? 1 : 0);
		}
		reply.put("vehicles_list", vehicles);
		if (bill.vendor != null) {
			JsonObject config = new JsonObject();
			config.addProperty("applicable_payment_mode", (int) number(bill.vendor, "applicable_payment_mode"));
			reply.put("delivery_config", config);
			reply.put("takeaway_config", config);
		}
		if (user.has("last_address_id")) {
			JsonObject checkoutData = new JsonObject();
			checkoutData.add("last_address_id", user.get("last_address_id"));
			checkoutData.add("last_address", user.get("last_address"));
			reply.put("checkout_data", checkoutData);
		}
		boolean star = number(user, "subscription_active") == 1;
		reply.put("show_subscription", star || bill.isRestaurant() ? 0 : 1);
		reply.put("show_star_subscriptions", star || bill.isRestaurant() ? 0 : 1);
		reply.put("star_subscription_title", data.get("star_subscription_title"));
		reply.put("star_subscription_text", data.get("star_subscription_text"));
		if (request.param("subscription_info") != null && !bill.isRestaurant()) {
			JsonObject info = new JsonObject();
			info.addProperty("plan_id", JsonParser.parseString(request.param("subscription_info")).getAsJsonObject()
					.get("subscription_id").getAsInt());
			if (bill.plan != null && !star) {
				info.add("subscription_plan", bill.plan.get("subscription_plan"));
				info.add("name", bill.plan.get("name"));
				info.add("price", bill.plan.get("price"));
				info.add("subscription_charges", bill.plan.get("price"));
			}
			reply.put("subscription_info", info);
		}
		return reply;
	}

	private Map<String, Object> placeOrder(JsonObject user, BackendServer.Request request) {
		Bill bill = bill(request);
		if (bill == null || bill.units == 0) {
			Map<String, Object> reply = BackendServer.failed("Your cart is empty");
			reply.put("is_empty", 1);
			return reply;
		}
		if (number(user, "user_debt") > 0) {
			Map<String, Object> reply = BackendServer.reply(USER_IN_DEBT, "Please clear your pending dues of "
					+ data.get("currency").getAsString() + money(number(user, "user_debt")) + " to place an order");
			reply.put("user_debt", number(user, "user_debt"));
			return reply;
		}
		Map<Integer, Double> quote = quotes.get(id(user));
		for (JsonObject line : bill.lines) {
			int itemId = line.has("sub_item_id") ? line.get("sub_item_id").getAsInt() : line.get("item_id").getAsInt();
			Double quoted = quote == null ? null : quote.get(itemId);
			if (quoted != null && quoted != line.get("price").getAsDouble()) {
				return BackendServer.reply(PRICE_MISMATCH, "Prices in your cart have changed");
			}
		}
		if (bill.vendor != null && number(bill.vendor, "is_closed") == 1) {
			return BackendServer.failed(bill.vendor.get("name").getAsString() + " is closed now");
		}
		if (bill.subtotal < bill.minimumOrder) {
			return BackendServer.failed("The minimum order is " + data.get("currency").getAsString() + money(bill.minimumOrder));
		}
		if (!bill.isRestaurant() && activeSlot(request.param("delivery_slot_id")) == null) {
			return BackendServer.reply(INVALID_DELIVERY_SLOT, "This delivery slot is no longer available, please pick another");
		}
		int paymentMode = Integer.parseInt(String.valueOf(request.param("payment_mode")));
		String offerId = request.param("account_id") != null ? request.param("account_id") : request.param("order_offer_id");
		if (offerId != null) {
			JsonObject offer = find(data.getAsJsonArray("offers"), "id", offerId);
			String refusal = offer == null || !(request.param("account_id") != null ? "coupon" : "promotion").equals(offer.get("kind").getAsString())
					? "This offer is not valid" : offerRefusal(offer, bill);
			if (refusal == null && offer.has("payment_option") && offer.get("payment_option").getAsInt() != paymentMode) {
				refusal = offer.get("payment_message").getAsString();
			}
			if (refusal != null) {
				return BackendServer.failed(refusal);
			}
			bill.offer = offer;
			bill.discount = offerDiscount(offer, bill);
		}
		if (number(bill.vendor, "applicable_payment_mode") == 2 && paymentMode == CASH) {
			return BackendServer.failed("This store takes online payments only");
		}
		double total = bill.total();
		double walletUsed = bill.isRestaurant() && paymentMode == CASH ? 0 : Math.min(total, number(user, "wallet_balance"));
		double remaining = round(total - walletUsed);
		String balanceKey = paymentMode == PAYTM ? "paytm_balance" : paymentMode == MOBIKWIK ? "mobikwik_balance"
				: paymentMode == FREECHARGE ? "freecharge_balance" : null;
		if (balanceKey != null && number(user, balanceKey) < remaining) {
			return BackendServer.reply(INSUFFICIENT_BALANCE, "You don't have enough balance for this order");
		}

		int orderId = FIRST_ORDER_ID + orders.size();
		JsonObject order = new JsonObject();
		order.addProperty("order_id", orderId);
		order.addProperty("user", id(user));
		order.addProperty("amount", total);
		order.addProperty("wallet_used", walletUsed);
		order.addProperty("online_amount", remaining);
		order.addProperty("payment_mode", paymentMode);
		order.addProperty("created_at", System.currentTimeMillis());
		order.addProperty("auth_order_id", orderId * 10 + 7);
		order.addProperty("pay_order_id", "order_" + Integer.toHexString(orderId * 7919));
		if (bill.plan != null) {
			order.add("plan_id", bill.plan.get("id"));
		}
		if (request.param("delivery_address_id") != null) {
			order.addProperty("address_id", Integer.parseInt(request.param("delivery_address_id")));
		}
		order.addProperty("address", request.param("delivery_address"));
		orders.put(orderId, order);
		user.addProperty("wallet_balance", round(number(user, "wallet_balance") - walletUsed));

		Map<String, Object> reply = BackendServer.ok("Your order has been placed");
		reply.put("order_id", orderId);
		reply.put("amount", total);
		reply.put("payment_mode", String.valueOf(paymentMode));
		JsonObject paymentInfo = new JsonObject();
		paymentInfo.add("order_id", order.get("pay_order_id"));
		paymentInfo.add("auth_order_id", order.get("auth_order_id"));
		reply.put("payment_info", paymentInfo);
		boolean online = remaining > 0 && balanceKey == null && paymentMode != CASH;
		if (!online) {
			if (balanceKey != null) {
				user.addProperty(balanceKey, round(number(user, balanceKey) - remaining));
			}
			order.addProperty("payment_status", paymentMode == CASH && remaining > 0 ? PAYMENT_PENDING : PAYMENT_SUCCESSFUL);
			confirmed(order);
			return reply;
		}
		order.addProperty("payment_status", PAYMENT_PENDING);
		order.addProperty("status", "awaiting_payment");
		if (paymentMode == RAZOR_PAY) {
			JsonObject razorpay = new JsonObject();
			razorpay.add("key", data.get("razorpay_key"));
			razorpay.addProperty("amount", Math.round(remaining * 100));
			razorpay.add("currency", data.get("currency_code"));
			razorpay.add("order_id", order.get("pay_order_id"));
			razorpay.addProperty("name", bill.vendor == null ? "" : bill.vendor.get("name").getAsString());
			razorpay.addProperty("description", "Order " + orderId);
			razorpay.add("auth_order_id", order.get("auth_order_id"));
			razorpay.addProperty("user_email", user.has("user_email") ? user.get("user_email").getAsString() : "");
			razorpay.add("phone_no", user.get("phone_no"));
			reply.put("razorpay_payment_object", razorpay);
		} else if (paymentMode == ICICI_UPI) {
			JsonObject upi = data.getAsJsonObject("icici_upi").deepCopy();
			upi.add("created_at", order.get("created_at"));
			reply.put("icici_upi", upi);
		} else {
			JsonObject paymentObject = new JsonObject();
			paymentObject.addProperty("url", server.url() + "/pay?order_id=" + orderId);
			paymentObject.addProperty("amount", remaining);
			reply.put("payment_object", paymentObject);
		}
		return reply;
	}

	/** Razorpay's result for an order: paid with a payment id and signature, failed with "-1". */
	private Map<String, Object> razorpayCallback(JsonObject user, BackendServer.Request request) {
		JsonObject order = awaitingOrder(user, request.param("order_id"));
		if (order == null || !order.get("auth_order_id").getAsString().equals(request.param("auth_order_id"))) {
			return BackendServer.failed("No payment is awaited for this order");
		}
		String paymentId = request.param("razorpay_payment_id");
		String signature = request.param("razorpay_signature");
		if (paymentId == null || paymentId.isEmpty() || "-1".equals(paymentId) || signature == null || signature.isEmpty() || "-1".equals(signature)) {
			failed(order, user);
			return BackendServer.failed("The payment failed and your order was not placed");
		}
		order.addProperty("payment_id", paymentId);
		paid(order);
		return BackendServer.ok("Payment received, your order has been placed");
	}

	/** A pay transaction's result (transaction_id, status, amount) for an order's payment. */
	private Map<String, Object> paymentCallback(JsonObject user, BackendServer.Request request) {
		JsonObject order = awaitingOrder(user, request.param("order_id"));
		if (order == null || !order.get("pay_order_id").getAsString().equals(request.param("pay_order_id"))) {
			return BackendServer.failed("No payment is awaited for this order");
		}
		JsonObject message = null;
		try {
			message = JsonParser.parseString(String.valueOf(request.param("message"))).getAsJsonObject();
		} catch (RuntimeException e) {
			// no result: the payment was not made
		}
		if (message == null || !"success".equalsIgnoreCase(message.has("status") ? message.get("status").getAsString() : "")
				|| Math.abs(number(message, "amount") - order.get("online_amount").getAsDouble()) > 0.009) {
			failed(order, user);
			return BackendServer.failed("The payment failed and your order was not placed");
		}
		paid(order);
		return BackendServer.ok("Payment received, your order has been placed");
	}

	private Map<String, Object> iciciStatus(JsonObject user, BackendServer.Request request) {
		JsonObject order = order(user, request.param("order_id"));
		if (order == null) {
			return BackendServer.failed("No such order");
		}
		if (order.get("payment_status").getAsInt() == PAYMENT_PENDING && "awaiting_payment".equals(order.get("status").getAsString())
				&& System.currentTimeMillis() > order.get("created_at").getAsLong()
				+ data.getAsJsonObject("icici_upi").get("expiration_time_millis").getAsLong()) {
			order.addProperty("payment_status", PAYMENT_EXPIRED);
			order.addProperty("status", "payment_failed");
			refundWallet(order, user);
		}
		int status = order.get("payment_status").getAsInt();
		Map<String, Object> reply = BackendServer.ok("Payment status");
		reply.put("payment_status", status);
		reply.put("status_message", status == PAYMENT_SUCCESSFUL ? "Payment received" : status == PAYMENT_PENDING
				? "Waiting for the payment" : status == PAYMENT_EXPIRED ? "The payment request expired"
				: status == PAYMENT_CANCELLED ? "The order was cancelled" : "The payment failed");
		return reply;
	}

	private Map<String, Object> cancelOrder(JsonObject user, BackendServer.Request request) {
		JsonObject order = order(user, request.param("order_id"));
		if (order == null) {
			return BackendServer.failed("No such order");
		}
		String status = order.get("status").getAsString();
		if (!"placed".equals(status) && !"awaiting_payment".equals(status)) {
			return BackendServer.failed("This order can no longer be cancelled");
		}
		order.addProperty("status", "cancelled");
		order.addProperty("cancel_reason", request.param("reasons"));
		if (order.get("payment_status").getAsInt() == PAYMENT_PENDING) {
			order.addProperty("payment_status", PAYMENT_CANCELLED);
			refundWallet(order, user);
			return BackendServer.ok("Your order has been cancelled");
		}
		// paid: the whole amount goes back to the wallet
		user.addProperty("wallet_balance", round(number(user, "wallet_balance") + order.get("amount").getAsDouble()));
		return BackendServer.ok("Your order has been cancelled, " + data.get("currency").getAsString()
				+ money(order.get("amount").getAsDouble()) + " will be back in your wallet");
	}

	private void paid(JsonObject order) {
		order.addProperty("payment_status", PAYMENT_SUCCESSFUL);
		confirmed(order);
	}

	private void failed(JsonObject order, JsonObject user) {
		order.addProperty("payment_status", PAYMENT_FAILURE);
		order.addProperty("status", "payment_failed");
		refundWallet(order, user);
	}

	private void refundWallet(JsonObject order, JsonObject user) {
		user.addProperty("wallet_balance", round(number(user, "wallet_balance") + order.get("wallet_used").getAsDouble()));
	}

	/** The order stands: the user's star plan starts, the address is remembered. */
	private void confirmed(JsonObject order) {
		order.addProperty("status", "placed");
		JsonObject user = userById(order.get("user").getAsString());
		if (order.has("plan_id")) {
			user.addProperty("subscription_active", 1);
		}
		if (order.has("address_id")) {
			user.add("last_address_id", order.get("address_id"));
			user.add("last_address", order.get("address"));
		}
	}

	private JsonObject order(JsonObject user, String orderId) {
		try {
			JsonObject order = orders.get(Integer.parseInt(orderId));
			return order != null && order.get("user").getAsString().equals(id(user)) ? order : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private JsonObject awaitingOrder(JsonObject user, String orderId) {
		JsonObject order = order(user, orderId);
		return order != null && "awaiting_payment".equals(order.get("status").getAsString()) ? order : null;
	}

	/** The active slot of the id, or the first active one for null; null when there is none. */
	private JsonObject activeSlot(String slotId) {
		for (JsonElement day : data.getAsJsonArray("delivery_slots")) {
			for (JsonElement slot : day.getAsJsonObject().getAsJsonArray("slots")) {
				JsonObject s = slot.getAsJsonObject();
				if (s.get("is_active").getAsInt() == 1 && (slotId == null || s.get("delivery_slot_id").getAsString().equals(slotId))) {
					return s;
				}
			}
		}
		return null;
	}

	private JsonObject userById(String id) {
		for (JsonElement user : server.area(AccountArea.class).users()) {
			if (id(user.getAsJsonObject()).equals(id)) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	/** The object with the id under the key and a price, anywhere in the tree. */
	private static JsonObject findItem(JsonElement tree, String key, int itemId) {
		if (tree.isJsonArray()) {
			for (JsonElement element : tree.getAsJsonArray()) {
				JsonObject found = findItem(element, key, itemId);
				if (found != null) {
					return found;
				}
			}
		} else if (tree.isJsonObject()) {
			JsonObject object = tree.getAsJsonObject();
			JsonElement id = object.get(key);
			if (id != null && id.isJsonPrimitive() && id.getAsInt() == itemId && object.has("price")) {
				return object;
			}
			for (Map.Entry<String, JsonElement> field : object.entrySet()) {
				JsonObject found = findItem(field.getValue(), key, itemId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement element : array) {
			if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean expired(JsonObject offer) {
		if (!offer.has("expiry_date")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(offer.get("expiry_date").getAsString()).before(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	private static String id(JsonObject user) {
		return user.get("user_identifier").getAsString();
	}

	private static double number(JsonObject object, String key) {
		return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsDouble() : 0;
	}

	private static double round(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	private static String money(double amount) {
		return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(Locale.ENGLISH, "%.2f", amount);
	}
}
