package product.clicklabs.jugnoo.promotion;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import production.momo.customer.R;

/**
 * Inviting friends to the app: the invite goes out through the share sheet.
 */
public class ShareActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setTitle(R.string.menu_invite);
		findViewById(R.id.bShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReferralActions.openShareOptions(ShareActivity.this, null);
			}
		});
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
