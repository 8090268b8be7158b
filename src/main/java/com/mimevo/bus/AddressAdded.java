package com.mimevo.bus;

/**
 * Posted on the bus when the delivery address was chosen or the saved addresses changed.
 */
public class AddressAdded {
	/** The delivery address changed. */
	public boolean addressUpdated;
	/** Keep the fragment and category on screen: the poster refreshes what it shows itself. */
	public boolean skipRefresh;
	/** The saved addresses were added to or edited. */
	public boolean savedAddressesChanged;
	/** The change went through; listeners ignore failed ones. */
	public boolean success;

	public AddressAdded(boolean addressUpdated, boolean skipRefresh) {
		this.addressUpdated = addressUpdated;
		this.skipRefresh = skipRefresh;
		this.success = addressUpdated;
	}
}
