package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import production.momo.customer.R;

/**
 * The screen of the user's ride transactions; the support screens of a ride open in its
 * container and set its title.
 */
public class RideTransactionsActivity extends AppCompatActivity {

	private ViewGroup container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_transactions);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		container = findViewById(R.id.relativeLayoutContainer);
	}

	public ViewGroup getContainer() {
		return container;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
