package com.mimevo.bus;

/**
 * Posted when a sort order is picked; position is its index in the sort list.
 */
public class SortSelection {
	public int position;

	public SortSelection(int position) {
		this.position = position;
	}
}
