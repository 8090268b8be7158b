package product.clicklabs.jugnoo.datastructure;

/**
 * Tags of the menu items the backend enables for the user (UserData's menu tags).
 */
public enum MenuInfoTags {
	OFFERS("offers");

	private final String tag;

	MenuInfoTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
