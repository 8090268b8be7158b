package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An offer the user can apply: a coupon (CouponInfo) or a promotion (PromotionInfo), with its
 * rules: the vehicles and operator it is for (none: any), the payment mode it needs (0: any) and
 * its expiry (UTC "yyyy-MM-dd HH:mm:ss", none: never).
 */
public abstract class PromoCoupon {

	@SerializedName("id")
	private int id;

	@SerializedName("title")
	private String title;

	@SerializedName("auto_apply")
	private int autoApply;

	@SerializedName("allowed_vehicles")
	private ArrayList<Integer> allowedVehicles;

	@SerializedName("operator_id")
	private int operatorId;

	@SerializedName("payment_option")
	private int paymentOption;

	@SerializedName("expiry_date")
	private String expiryDate;

	protected PromoCoupon(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getAutoApply() {
		return autoApply;
	}

	public ArrayList<Integer> getAllowedVehicles() {
		return allowedVehicles;
	}

	public int getPaymentOption() {
		return paymentOption;
	}

	public boolean isValidFor(Integer vehicleType, int operatorId) {
		return (allowedVehicles == null || allowedVehicles.isEmpty() || allowedVehicles.contains(vehicleType))
				&& (this.operatorId == 0 || this.operatorId == operatorId);
	}

	public boolean isExpired() {
		if (expiryDate == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(expiryDate).before(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
