package product.clicklabs.jugnoo.datastructure;

/**
 * A Paytm recharge that someone sent to the user (from the INITIATE_PAYTM_RECHARGE push): the
 * transfer, its sender and the amount.
 */
public class PaytmRechargeInfo {

	private final String transferId;
	private final String transferSenderName;
	private final String transferPhone;
	private final String transferAmount;

	public PaytmRechargeInfo(String transferId, String transferSenderName, String transferPhone, String transferAmount) {
		this.transferId = transferId;
		this.transferSenderName = transferSenderName;
		this.transferPhone = transferPhone;
		this.transferAmount = transferAmount;
	}

	public String getTransferId() {
		return transferId;
	}

	public String getTransferSenderName() {
		return transferSenderName;
	}

	public String getTransferPhone() {
		return transferPhone;
	}

	public String getTransferAmount() {
		return transferAmount;
	}
}
