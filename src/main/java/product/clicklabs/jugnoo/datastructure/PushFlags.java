package product.clicklabs.jugnoo.datastructure;

/**
 * The "flag" of a push, telling what it is about.
 */
public enum PushFlags {
	DISPLAY_MESSAGE(1),
	STATUS_CHANGED(2),
	MENUS_STATUS(3),
	MENUS_STATUS_SILENT(4),
	PROS_STATUS_SILENT(5),
	INITIATE_PAYTM_RECHARGE(6);

	private final int ordinal;

	PushFlags(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
