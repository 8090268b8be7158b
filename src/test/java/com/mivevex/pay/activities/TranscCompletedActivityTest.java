/*
 * Starts TranscCompletedActivity through AppStart.follow with amount, currency, message, name and
 * phone extras, checks that the title and each text view show them, then checks that the OK button
 * finishes the activity.
 */
package com.mivevex.pay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import product.clicklabs.jugnoo.AppStart;
import production.momo.customer.R;

@RunWith(RobolectricTestRunner.class)
public class TranscCompletedActivityTest {

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePaymentFromItsIntentAndOkCloses() {
		// follow builds the activity from this intent, keeps following any activity it starts, and
		// returns the one left in front.
		Activity activity = AppStart.follow(new Intent(RuntimeEnvironment.getApplication(), TranscCompletedActivity.class)
				.putExtra(TranscCompletedActivity.KEY_AMOUNT, 1250.0)
				.putExtra(TranscCompletedActivity.KEY_CURRENCY, "INR")
				.putExtra(TranscCompletedActivity.KEY_MESSAGE, "Your payment was successful")
				.putExtra(TranscCompletedActivity.KEY_NAME, "Ravi Kumar")
				.putExtra(TranscCompletedActivity.KEY_PHONE, "+919876500002"));

		assertEquals("Payment done", text(activity, R.id.toolbar_title));
		// 1250.0 with INR shows as the rupee sign, a grouped thousands separator and no decimal
		// part.
		assertEquals("₹1,250 paid", text(activity, R.id.paid_txt));
		assertEquals("Your payment was successful", text(activity, R.id.message_txt));
		assertEquals("Ravi Kumar", text(activity, R.id.contact_name_txt));
		assertEquals("+919876500002", text(activity, R.id.mobile_txt));
		activity.findViewById(R.id.ok_btn).performClick();
		// isFinishing is true once finish() has been called, so this proves the click closes the
		// screen.
		assertTrue(activity.isFinishing());
	}
}
