/*
 * Shows a paged notification inbox and a notification-settings panel in one screen. onCreate wires
 * the list adapter, swipe refresh and buttons, then calls loadNotifications(true). The adapter's
 * loadMore callback, pull-to-refresh, push events and the retry dialogs all lead back into
 * loadNotifications, which posts the access token and an offset to the inbox API and feeds the
 * result into the adapter. updateViews flips between the list and the settings container, and
 * handleBack and the settings button keep that flip in step with the fragment back stack. onResume
 * and onPause register and clear this activity as the push handler in EventsHolder.
 */
package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.adapters.NotificationAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.DisplayPushHandler;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.fragments.NotificationSettingFragment;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.NotificationInboxResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.EventsHolder;

import production.momo.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationCenterActivity extends BaseFragmentActivity implements DisplayPushHandler, View.OnClickListener, GAAction {

	private RelativeLayout rootLayout;

	private TextView titleView;
	private ImageView backButton;

	private ImageView settingButton;

	private RecyclerView notificationRecycler;

	NotificationAdapter adapter;

	LinearLayout noNotificationsLayout;
	SwipeRefreshLayout swipeRefresh;
	private LinearLayout containerLayout;
	/**
	 * With reset true the request starts at offset 0 and the adapter replaces its list; otherwise
	 * the offset is the count already held, so with 20 rows loaded the next page is asked for from
	 * "20". The loading dialog is skipped while the swipe spinner is already showing, so only one
	 * progress indicator appears.
	 */
	final void loadNotifications(final boolean reset) {
		try {
			if (MyApplication.getInstance().isOnline()) {
				if (!swipeRefresh.isRefreshing()) {
					DialogPopup.showLoadingDialog(NotificationCenterActivity.this, getString(R.string.loading));
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("access_token", Data.userData.accessToken);
				if (reset) {
					params.put("offset", "0");
				} else {
					params.put("offset", String.valueOf(adapter.getNotificationCount()));
				}

				new HomeUtil().putDefaultParams(params);
				RestClient.getApiService().notificationInbox(params,
                        new Callback<NotificationInboxResponse>() {
					@Override
					public void success(NotificationInboxResponse notificationsResponse, Response response) {
						DialogPopup.dismissLoadingDialog();
						try {
							swipeRefresh.setRefreshing(false);
							if (notificationsResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
								// An empty page leaves the adapter untouched, so a reset that
								// returns nothing keeps the old rows; the empty-state view below
								// follows the adapter count, not this response.
								if (notificationsResponse.getNotifications().size() > 0) {
                                    adapter.updateList(notificationsResponse.getTotal(), (ArrayList) notificationsResponse.getNotifications(), reset);
								}
								// Any successful response zeroes the stored unread count, even
								// when it carried no notifications.
								Prefs.with(NotificationCenterActivity.this).save("notification_unread_count", 0);
								if (adapter.getNotificationCount() > 0) {
									noNotificationsLayout.setVisibility(View.GONE);
								} else {
									noNotificationsLayout.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						DialogPopup.dismissLoadingDialog();
						swipeRefresh.setRefreshing(false);
                        // Retry re-issues the call with the same reset flag, so a failed load-more
                        // asks for the same page again.
                        DialogPopup.dialogNoInternet(NotificationCenterActivity.this, DialogErrorType.CONNECTION_LOST, new Utils.AlertCallBackWithButtonsInterface() {
                            @Override
                            public void onPositiveClick(View view) {
                                loadNotifications(reset);
                            }

                            @Override
                            public void onNegativeClick(View view) {

                            }
                        });
					}
				});
			} else {
				// No loading dialog was shown on this path, so only the spinner needs stopping
				// before the offline prompt.
				swipeRefresh.setRefreshing(false);
				DialogPopup.alertPopupTwoButtons(NotificationCenterActivity.this,
						getString(R.string.connection_lost_title),
						getString(R.string.connection_lost_desc),
						new Utils.AlertCallBackWithButtonsInterface() {
							@Override
							public void onPositiveClick(View view) {
								loadNotifications(reset);
							}
							@Override
							public void onNegativeClick(View view) {
							}
						});
			}
		} catch (Exception e) {
			// Dismisses the dialog in case the exception came after it was shown.
			DialogPopup.dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	public LinearLayout getContainerLayout() {
		return containerLayout;
	}

	// Switches between the notification list and the settings container
	public void updateViews(){
		// The swipe layout's visibility is the only record of which panel is up: GONE means
		// settings is open, so this branch returns to the list, and the other branch opens
		// settings.
		if (swipeRefresh.getVisibility() == View.GONE) {
			titleView.setText(MyApplication.getInstance().notificationTitle.replace("\n", ""));
			settingButton.setVisibility(View.VISIBLE);
			containerLayout.setVisibility(View.GONE);
			swipeRefresh.setVisibility(View.VISIBLE);
			if (adapter.getNotificationCount() > 0) {
				noNotificationsLayout.setVisibility(View.GONE);
			} else {
				noNotificationsLayout.setVisibility(View.VISIBLE);
			}
		} else {
			titleView.setText(MyApplication.getInstance().notificationSettingsTitle);
			swipeRefresh.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			noNotificationsLayout.setVisibility(View.GONE);
			containerLayout.setVisibility(View.VISIBLE);
		}

	}

    public void handleBack(){
        // An empty back stack means the list is showing, so the activity closes with a slide
        // animation; otherwise the settings fragment is on the stack, and the views are flipped
        // back before it is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } else {
            updateViews();
            super.onBackPressed();

        }
    }

	@Override
	public void refreshOnPush() {
		// Posting to the UI thread keeps adapter and view access on the main thread when the push
		// arrives from elsewhere.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadNotifications(true);
			}
		});
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageViewSetting) {
			// The views flip first so the container is visible when the fragment is added to it;
			// adding it to the back stack is what lets handleBack pop it and flip back.
			updateViews();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out);
			ft.add(getContainerLayout().getId(), new NotificationSettingFragment(),
					NotificationSettingFragment.class.getName());
			ft.addToBackStack(NotificationSettingFragment.class.getName());
			ft.commit();

			GAUtils.event("Side Menu ", "Inbox ", "Settings Clicked ");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_center);
		GAUtils.trackScreenView("Inbox ");
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		new ASSL(this, rootLayout, 1134, 720, false);

		titleView = (TextView) findViewById(R.id.textViewTitle);
		titleView.setTypeface(Fonts.titleFont(this));

		backButton = (ImageView) findViewById(R.id.imageViewBack);
		containerLayout = (LinearLayout) findViewById(R.id.linearLayoutContainer);
		// The list panel is shown first, and the empty-state view stays hidden until a successful
		// load reports no rows.
		containerLayout.setVisibility(View.GONE);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.theme_color);
		noNotificationsLayout = (LinearLayout) findViewById(R.id.linearLayoutNoNotifications);
		noNotificationsLayout.setVisibility(View.GONE);

		((TextView)findViewById(R.id.textViewNoNotifications)).setTypeface(Fonts.bodyFont(this));

		notificationRecycler = (RecyclerView) findViewById(R.id.my_request_recycler);
		notificationRecycler.setLayoutManager(new LinearLayoutManager(this));
		notificationRecycler.setHasFixedSize(false);
		// The adapter starts with a total of 0, and its loadMore callback fetches the next page
		// with reset false.
		adapter = new NotificationAdapter(NotificationCenterActivity.this, R.layout.list_item_notification,
				0, new NotificationAdapter.Callback() {
			@Override
			public void loadMore() {
				loadNotifications(false);
			}
		});
		notificationRecycler.setAdapter(adapter);

		titleView.setText(MyApplication.getInstance().notificationTitle.replace("\n", ""));

		settingButton = (ImageView) findViewById(R.id.imageViewSetting);
		settingButton.setOnClickListener(this);

		UserData userData = Data.userData;
		// The settings button shows when the user's preference flag equals 1 or the resource flag
		// is true; with no user data only the resource flag decides.
		if ((userData != null && userData.getNotificationPreferenceEnabled() == 1)
				|| (getResources().getBoolean(R.bool.show_inbox_preferences))) {
			settingButton.setVisibility(View.VISIBLE);
		} else {
			settingButton.setVisibility(View.GONE);
		}

		backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        loadNotifications(true);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadNotifications(true);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Releases the views handed to ASSL in onCreate, before the superclass teardown.
		ASSL.releaseViews(rootLayout);
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the handler slot on pause and setting it again on resume means push refreshes
		// reach this activity only while it is in the foreground.
		EventsHolder.displayPushHandler = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventsHolder.displayPushHandler = this;
	}
}
