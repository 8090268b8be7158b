package com.mimevo.retrofit.model.common;

import com.google.gson.annotations.SerializedName;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The reply of the ICICI payment status poll of an order.
 */
public class IciciPaymentRequestStatus extends FeedCommonResponse {
	@SerializedName("payment_status")
	private int paymentStatus;
	@SerializedName("status_message")
	private String statusMessage;

	public IciciPaymentOrderStatus getPaymentStatus() {
		return parseStatus(false, paymentStatus, true);
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * The payment state for a status code, from the poll (fromServer) or from a push of the order's
	 * status. Menus and other orders report the payment with the same codes; a code that is not
	 * known reads as still pending.
	 */
	public static IciciPaymentOrderStatus parseStatus(boolean isMenus, int status, boolean fromServer) {
		for (IciciPaymentOrderStatus orderStatus : IciciPaymentOrderStatus.values()) {
			if (orderStatus.getOrdinal() == status) {
				return orderStatus;
			}
		}
		return IciciPaymentOrderStatus.PENDING;
	}
}
