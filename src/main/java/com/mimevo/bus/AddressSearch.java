package com.mimevo.bus;

/**
 * Posted when the address search closes; flag 1: closed by back.
 */
public class AddressSearch {
	public int flag;

	public AddressSearch(int flag) {
		this.flag = flag;
	}
}
