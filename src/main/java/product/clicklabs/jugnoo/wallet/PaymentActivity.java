/*
 * Shows the user's app wallet balance, plus a balance row for each of Paytm, Mobikwik and
 * FreeCharge that appears only when that wallet is enabled, all formatted with the app's currency
 * code. The values come from the in-memory Data.userData, and without it the screen closes at
 * once. When started with a paymentActivityPath other than WALLET and a recharge value, a hint
 * states the amount. It uses a link-and-add text for ADD_WALLET and an add-money text otherwise.
 */
package product.clicklabs.jugnoo.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;
import production.momo.customer.R;

/**
 * The wallet screen: the balance of the app's wallet and of the linked Paytm, Mobikwik and
 * FreeCharge wallets. Opened to add money to or link a wallet (the "paymentActivityPath"
 * extra), it also tells the amount still needed ("payment_recharge_value"); the top-up itself
 * is made with the wallet's own service.
 */
public class PaymentActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setTitle(R.string.menu_wallet);
		// Checked before any balance is read, since every line below dereferences Data.userData.
		if (Data.userData == null) {
			finish();
			return;
		}
		String currency = getString(R.string.currency_code);
		((TextView) findViewById(R.id.tvWalletBalance)).setText(Utils.formatCurrencyAmount(currency, Data.userData.getWalletBalance()));
		showBalance(R.id.llPaytm, R.id.tvPaytmBalance, Data.userData.getPaytmEnabled(), Data.userData.getPaytmBalance(), currency);
		showBalance(R.id.llMobikwik, R.id.tvMobikwikBalance, Data.userData.getMobikwikEnabled(), Data.userData.getMobikwikBalance(), currency);
		showBalance(R.id.llFreeCharge, R.id.tvFreeChargeBalance, Data.userData.getFreeChargeEnabled(), Data.userData.getFreeChargeBalance(), currency);

		// A missing extra counts as WALLET, which keeps the hint hidden.
		int path = getIntent().getIntExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());
		String rechargeValue = getIntent().getStringExtra("payment_recharge_value");
		TextView tvRechargeHint = findViewById(R.id.tvRechargeHint);
		// Example: path ADD_WALLET with value "250" shows wallet_link_and_add filled with the
		// currency code, a space and 250; an empty value hides the hint whatever the path.
		if (path != PaymentActivityPath.WALLET.getOrdinal() && !TextUtils.isEmpty(rechargeValue)) {
			tvRechargeHint.setVisibility(View.VISIBLE);
			tvRechargeHint.setText(getString(path == PaymentActivityPath.ADD_WALLET.getOrdinal()
					? R.string.wallet_link_and_add : R.string.wallet_add_money, currency + " " + rechargeValue));
		} else {
			tvRechargeHint.setVisibility(View.GONE);
		}
	}

	private void showBalance(int rowId, int textId, int enabled, double balance, String currency) {
		// Only the value 1 shows the row, and the balance text is still set while the row is
		// hidden.
		findViewById(rowId).setVisibility(enabled == 1 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(textId)).setText(Utils.formatCurrencyAmount(currency, balance));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow behaves as the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
