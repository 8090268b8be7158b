/*
 * The opener supplies every value as an extra under the KEY_ constants. The screen reads them once
 * in onCreate and keeps no other state.
 */
package com.mivevex.pay.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;

/**
 * The payment-done screen: the amount paid, the message, and the contact paid (name, number,
 * image), all from the Intent's extras; back and OK close it.
 */
public class TranscCompletedActivity extends AppCompatActivity {

	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_CURRENCY = "currency";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_NAME = "name";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_IMAGE = "image";

	@BindView(R.id.toolbar)
	Toolbar mToolBar;
	@BindView(R.id.toolbar_title)
	TextView toolbarTitleTxt;
	@BindView(R.id.back_btn)
	ImageButton backBtn;
	@BindView(R.id.paid_txt)
	TextView textViewPaid;
	@BindView(R.id.message_txt)
	TextView msgTxt;
	@BindView(R.id.message)
	TextView textViewMessage;
	@BindView(R.id.contact_name_txt)
	TextView contactNameTxt;
	@BindView(R.id.mobile_txt)
	TextView mobileTxt;
	@BindView(R.id.contact_image)
	ImageView contactImg;
	@BindView(R.id.ok_btn)
	Button buttonOk;

	private Unbinder unbinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transc_completed);
		// Binds the annotated fields after setContentView, since the views exist only then; the
		// Unbinder is kept so onDestroy can undo the binding.
		unbinder = ButterKnife.bind(this);

		// An amount missing from the Intent shows as 0. The currency string and amount go to the
		// app's Utils formatter, not the delivery screens' three-argument one.
		textViewPaid.setText(getString(R.string.amount_paid_format, Utils.formatCurrencyAmount(
				getIntent().getStringExtra(KEY_CURRENCY), getIntent().getDoubleExtra(KEY_AMOUNT, 0))));
		msgTxt.setText(getIntent().getStringExtra(KEY_MESSAGE));
		contactNameTxt.setText(getIntent().getStringExtra(KEY_NAME));
		mobileTxt.setText(getIntent().getStringExtra(KEY_PHONE));
		String image = getIntent().getStringExtra(KEY_IMAGE);
		// With no image link, empty or missing, the placeholder shows at once; otherwise Picasso
		// shows the placeholder while the image loads.
		if (TextUtils.isEmpty(image)) {
			contactImg.setImageResource(R.drawable.ic_contact_placeholder);
		} else {
			Picasso.with(this).load(image).placeholder(R.drawable.ic_contact_placeholder).into(contactImg);
		}
	}

	@OnClick(R.id.back_btn)
	void backBtnClicked() {
		// Back and OK both only finish the screen and set no result.
		finish();
	}

	@OnClick(R.id.ok_btn)
	void okBtnClicked() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unbinds before the activity is torn down, releasing the bound views.
		unbinder.unbind();
		super.onDestroy();
	}
}
