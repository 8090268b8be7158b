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

	/** An order to open at once (a link to it), with its product type; 0 for none. */
	public static final String KEY_ORDER_ID = "order_id";
	public static final String KEY_PRODUCT_TYPE = "product_type";

	private ViewGroup container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_transactions);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		container = findViewById(R.id.relativeLayoutContainer);
		int orderId = getIntent().getIntExtra(KEY_ORDER_ID, 0);
		if (savedInstanceState == null && orderId > 0) {
			getSupportFragmentManager().beginTransaction().add(container.getId(), OrderStatusFragment.newInstance(orderId, 0,
					getIntent().getIntExtra(KEY_PRODUCT_TYPE, 0)), OrderStatusFragment.class.getName()).commit();
		}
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
