package com.mimevo.datastructure;

import com.google.gson.annotations.SerializedName;

/**
 * A contact who uses the app, as the server lists them: name and phone number. The name is
 * replaced by the one the device's address book gives the number.
 */
public class UserContactObject {

	@SerializedName("name")
	private String name;

	@SerializedName("phone_no")
	private String phoneNo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNo() {
		return phoneNo;
	}
}
