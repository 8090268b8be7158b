package com.sydedex.agent.model;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the chat SDK's agent login reply (com.sydedex), which no registry serves; here the
 * agent's user data.
 */
public class LoginModel {

	public static class UserData {

		@SerializedName("is_available")
		private boolean available;

		@SerializedName("is_registered")
		private boolean registered;

		public boolean isAvailable() {
			return available;
		}

		public boolean isRegistered() {
			return registered;
		}
	}
}
