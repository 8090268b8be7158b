/*
 * Holds a contact's name and phone number and carries them through Parcels, such as Intent extras,
 * by writing and reading the two strings in one fixed order.
 */
package product.clicklabs.jugnoo.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact of the device's address book: its name and one phone number.
 */
public class ContactBean implements Parcelable {

	private String name;
	private String phone;

	public ContactBean(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}

	/**
	 * Reads name and then phone, the order writeToParcel writes them; changing the order on one
	 * side only would swap the two fields.
	 */
	protected ContactBean(Parcel in) {
		name = in.readString();
		phone = in.readString();
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(phone);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
		@Override
		public ContactBean createFromParcel(Parcel in) {
			return new ContactBean(in);
		}

		@Override
		public ContactBean[] newArray(int size) {
			return new ContactBean[size];
		}
	};
}
