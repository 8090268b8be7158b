package com.mimevo.bus;

/**
 * Pull to refresh of the item lists: flag 0 asks for a refresh, flag 1 tells it is done.
 */
public class SwipeCheckout {
	public int flag;

	public SwipeCheckout(int flag) {
		this.flag = flag;
	}
}
