package com.mivevex.pay.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import production.momo.customer.R;

/**
 * The pay screen (paying from the user's bank account), opened to pay for an order; the payment
 * itself runs in the bank's service. Close returns to the screen that opened it.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_main);
		findViewById(R.id.bClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
