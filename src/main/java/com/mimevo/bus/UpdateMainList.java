package com.mimevo.bus;

/**
 * Posted when the item lists must redraw, e.g. after sorting.
 */
public class UpdateMainList {
	public boolean update;

	public UpdateMainList(boolean update) {
		this.update = update;
	}
}
