/*
 * On create the screen loads the support items through the SHOW_PANEL call and lists them in a
 * RecyclerView. A tap hands the item to TransactionUtils, which stacks a fragment in the
 * container. A back-stack listener restores the screen's title when the stack empties. The up
 * arrow goes through onBackPressed, so it pops fragments the same way the system back key does.
 */
package product.clicklabs.jugnoo.support;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.support.adapters.SupportFAQItemsAdapter;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;
import production.momo.customer.R;

/**
 * The support screen: the support items that the backend serves; a tapped item opens in this
 * screen's container (its sub-items, or its answer), and back returns to the list above it.
 */
public class SupportActivity extends AppCompatActivity {

	/**
	 * The item fragments are added under this view's id; getContainer also returns it.
	 */
	private ViewGroup container;
	private RecyclerView recyclerViewSupportFaq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.support));
		container = findViewById(R.id.relativeLayoutContainer);
		recyclerViewSupportFaq = findViewById(R.id.recyclerViewSupportFaq);
		recyclerViewSupportFaq.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(this));
		// The fragments set their own titles; back at this list the screen's title returns.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Only an empty stack resets the title; a pop from one fragment to another leaves
				// the title as it is.
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					setTitle(getString(R.string.support));
				}
			}
		});
		fetchSupportItems();
	}

	private void fetchSupportItems() {
		// An empty parameter map is sent, and the list is filled only on success.
		new ApiCommon<ShowPanelResponse>(this).fetch(new HashMap<String, String>(), ApiName.SHOW_PANEL,
				new APICommonCallback<ShowPanelResponse>() {
					@Override
					public void onSuccess(ShowPanelResponse response, String message, int flag) {
						showItems(response);
					}

					@Override
					public boolean onFailure(ShowPanelResponse response, String message, int flag) {
						// On failure no adapter is set, so the list stays empty; the false return
						// goes back to ApiCommon.
						return false;
					}
				});
	}

	private void showItems(ShowPanelResponse response) {
		// The menu is cast to ArrayList, which holds because Gson builds an ArrayList for a List
		// field. A null menu passes the cast, and the adapter then shows no rows.
		recyclerViewSupportFaq.setAdapter(new SupportFAQItemsAdapter((ArrayList<ShowPanelResponse.Item>) response.getMenu(),
				this, R.layout.list_item_support_faq, new SupportFAQItemsAdapter.Callback() {
			@Override
			public void onClick(int pos, ShowPanelResponse.Item item) {
				// Top-level items open with no ride or order behind them: -1 ids, null dates,
				// phone and number, product type 0, and this screen's title as the parent name.
				new TransactionUtils().openItemInFragment(SupportActivity.this, container, -1, null,
						getString(R.string.support), item, null, -1, null, null, 0);
			}
		}));
	}

	public ViewGroup getContainer() {
		return container;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// onBackPressed pops the top item fragment first and closes the screen only when none
			// is left.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
