package product.clicklabs.jugnoo.datastructure;

/**
 * The "deepindex" of a link (from a push, a chat action, a banner or the drawer menu): the screen
 * it opens. DeepLinkAction opens them.
 */
public enum AppLinkIndex {
	INVITE_AND_EARN(1),
	WALLET(2),
	INBOX(3),
	SUPPORT(4),
	RIDE_HISTORY(5),
	ACCOUNT(6),
	RIDES_PAGE(7),
	FRESH_PAGE(8),
	MEALS_PAGE(9),
	GROCERY_PAGE(10),
	MENUS_PAGE(11),
	DELIVERY_CUSTOMER_PAGE(12),
	FEED_PAGE(13),
	PROS_PAGE(14),
	CHAT_PAY(15);

	private final int ordinal;

	AppLinkIndex(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}

	/** The link of the given index, or null for an unknown one. */
	public static AppLinkIndex fromOrdinal(int ordinal) {
		for (AppLinkIndex index : values()) {
			if (index.ordinal == ordinal) {
				return index;
			}
		}
		return null;
	}
}
