/*
 * Fills the name and phone fields from Data.userData and sends the edited name to the backend when
 * Save is tapped. Data.userData and updateMenuBar change only inside the success callback. A
 * failed call leaves both as they were, so the drawer never shows a name the backend did not take.
 */
package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.HashMap;

import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;

/**
 * The user's account: name and phone; the name can be changed (update_user_profile). A change
 * sets updateMenuBar, so that the drawer menu shows it when its screen comes back.
 */
public class AccountActivity extends AppCompatActivity {

	/** The user's details changed here and the drawer menu has not shown them yet. */
	public static boolean updateMenuBar = false;

	private EditText etUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setTitle(R.string.menu_account);
		etUserName = findViewById(R.id.etUserName);
		TextView tvUserPhone = findViewById(R.id.tvUserPhone);
		// Without session data both fields stay empty, but a typed name can still be sent.
		if (Data.userData != null) {
			etUserName.setText(Data.userData.userName);
			tvUserPhone.setText(Data.userData.phoneNo);
		}
		findViewById(R.id.bSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveName();
			}
		});
	}

	private void saveName() {
		// The text is trimmed, so a name of spaces alone counts as empty and stops with an error
		// on the field before any call is made.
		final String name = etUserName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			etUserName.setError(getString(R.string.account_name_empty));
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("updated_user_name", name);
		new ApiCommon<FeedCommonResponse>(this).fetch(params, ApiName.UPDATE_USER_PROFILE,
				new APICommonCallback<FeedCommonResponse>() {
					@Override
					public void onSuccess(FeedCommonResponse response, String message, int flag) {
						// The in-memory name changes only after the backend accepts it, and the
						// flag set next makes the drawer pick it up.
						Data.userData.userName = name;
						updateMenuBar = true;
						Utils.showToast(AccountActivity.this, getString(R.string.account_saved));
					}

					@Override
					public boolean onFailure(FeedCommonResponse response, String message, int flag) {
						return false;
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow behaves like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
