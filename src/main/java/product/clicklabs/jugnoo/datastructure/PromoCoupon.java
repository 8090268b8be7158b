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

	@SerializedName("is_selected")
	private int isSelected;

	@SerializedName("is_valid")
	private Integer isValid;

	@SerializedName("invalid_message")
	private String invalidMessage;

	@SerializedName("discount_amount")
	private Double discountAmount;

	@SerializedName("referral_code")
	private String referralCode;

	@SerializedName("master_coupon")
	private int masterCoupon;

	@SerializedName("is_hidden")
	private int isHidden;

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

	/** Same kind (coupon or promotion) and same id; never a null one. */
	public boolean matches(PromoCoupon other) {
		return other != null && other.getClass() == getClass() && other.id == id;
	}

	/** 1: the server marks this offer as the one to preselect. */
	public int getIsSelected() {
		return isSelected;
	}

	/** 1: usable (also when the server leaves it out), 0: not, see getInvalidMessage. */
	public int getIsValid() {
		return isValid == null ? 1 : isValid;
	}

	public String getInvalidMessage() {
		return invalidMessage;
	}

	public Double getDiscountAmount() {
		return discountAmount;
	}

	/** An offer given by a referral code, sent back with the order. */
	public boolean isReferralCode() {
		return referralCode != null && !referralCode.isEmpty();
	}

	public String getReferralCode() {
		return referralCode;
	}

	public int getMasterCoupon() {
		return masterCoupon;
	}

	/** Hidden offers stay out of the offer lists. */
	public boolean isHidden() {
		return isHidden == 1;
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
