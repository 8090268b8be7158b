package product.clicklabs.jugnoo.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import io.paperdb.Paper;

/**
 * Reads the device's contacts, a name and number for each phone number, on a background thread;
 * keeps them for the chat pay screen (Paper "db_all_contacts_list") and broadcasts them within the
 * app as ACTION_LOADING_COMPLETE with the list in "contacts_list". Without the READ_CONTACTS
 * permission nothing is read.
 */
public class ContactsLoader {

	public static final String ACTION_LOADING_COMPLETE = "production.momo.customer.ACTION_LOADING_COMPLETE";
	public static final String KEY_CONTACTS_LIST = "contacts_list";

	public static void start(Context context) {
		final Context appContext = context.getApplicationContext();
		if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ContactBean> contacts = readContacts(appContext);
				Paper.book().write("db_all_contacts_list", contacts);
				appContext.sendBroadcast(new Intent(ACTION_LOADING_COMPLETE).setPackage(appContext.getPackageName())
						.putParcelableArrayListExtra(KEY_CONTACTS_LIST, contacts));
			}
		}).start();
	}

	/** Numbers lose their spaces, dashes and brackets: "+91 98765-00002" is "+919876500002". */
	private static ArrayList<ContactBean> readContacts(Context context) {
		ArrayList<ContactBean> contacts = new ArrayList<>();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (number != null) {
					contacts.add(new ContactBean(cursor.getString(0), number.replaceAll("[\\s()-]", "")));
				}
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}
}
