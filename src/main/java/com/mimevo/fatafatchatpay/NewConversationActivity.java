/*
 * Shows the user's contacts that the server knows, lets the user search them by name or phone, and
 * opens a chat with a chosen one. onCreate first shows the list last saved with Paper. If device
 * contacts were saved earlier, it asks the server again. A loading-complete broadcast with fresh
 * device contacts saves them and asks again the same way. fetchContacts hands a non-empty server
 * list to mergeContacts, which copies device names onto matching numbers, sorts, saves and shows
 * it; onTextChanged filters that saved list. startChat requests a chat for an adapter row and
 * passes the returned channel id to a HippoConfig call before closing.
 */
package com.mimevo.fatafatchatpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.HippoConfig;
import com.mimevo.adapters.UserContactAdapter;
import com.mimevo.datastructure.UserContactObject;
import com.mimevo.feed.models.ContactResponseModel;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.CreateChatResponse;
import product.clicklabs.jugnoo.utils.ContactBean;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.utils.typekit.TypekitContextWrapper;

import production.momo.customer.R;

public class NewConversationActivity extends BaseAppCompatActivity implements View.OnClickListener, TextWatcher {
    private EditText searchField;
    private ImageButton syncButton;
    private RecyclerView connectionsList;
    private UserContactAdapter contactAdapter;
    private LinearLayout syncingLayout;
    private TextView noConnectionsText;
    private TextView mivevexConnectionText;
    private ImageView syncImage;
    private RelativeLayout syncLayout;
    /**
     * Device contacts taken from Paper or from the sync broadcast; mergeContacts reads them only
     * for names. onCreate starts a fetch only when this is non-null after loading.
     */
    private ArrayList<ContactBean> deviceContacts = new ArrayList<>();
    /**
     * The full merged server list, which search always filters; mergeContacts replaces it and the
     * adapter may show a filtered copy instead.
     */
    private ArrayList<UserContactObject> mivevexContacts = new ArrayList<>();
    private SharedPreferences preferences;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver contactsSyncReceiver;

    /**
     * Called on every ending of fetchContacts (success, failure, no network, cancel) to put the
     * list and search back in their normal state; it touches no views once the activity is
     * finishing.
     */
    private void resetSyncState() {
        if (!isFinishing()) {
            syncingLayout.setVisibility(View.GONE);
            connectionsList.setVisibility(View.VISIBLE);
            syncImage.clearAnimation();
            syncButton.setEnabled(true);
            searchField.setEnabled(true);
            syncLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Must run right after setContentView, because the Paper load and fetch callbacks in onCreate
     * use the views found here.
     */
    private void setupViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Fonts.titleTypeface(this));
        tvTitle.setText(getResources().getString(R.string.txt_new_message));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_selector);

        searchField = findViewById(R.id.etSearchConnections);

        syncButton = findViewById(R.id.imgBtnSync);
        connectionsList = findViewById(R.id.rvConnections);
        connectionsList.setLayoutManager(new LinearLayoutManager(this));

        syncingLayout = findViewById(R.id.llContactSyncing);
        syncingLayout.setVisibility(View.GONE);

        noConnectionsText = findViewById(R.id.tvNoMivevexConnections);
        noConnectionsText.setVisibility(View.GONE);

        // The message text is a format string filled with the app name, as is the connections
        // header below.
        noConnectionsText.setText(getString(R.string.txt_no_mivevex_connections, getString(R.string.app_name)));


        syncImage = syncingLayout.findViewById(R.id.ivContactSync);
        syncLayout = findViewById(R.id.rlSync);
        mivevexConnectionText = findViewById(R.id.tvMivevexConnection);
        mivevexConnectionText.setText(getString(R.string.txt_mivevex_connections, getString(R.string.app_name)));
        // This activity is the search listener, so each keystroke reaches onTextChanged.
        searchField.addTextChangedListener(this);
        syncButton.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every view this activity inflates then goes through TypekitContextWrapper.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }


    /**
     * Focus is read before dispatch to decide if a text field was being edited, then the event is
     * dispatched first so its own handling finishes before the keyboard check.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        View v = getCurrentFocus(); // or some other view that has focus
        try {
            boolean ret = super.dispatchTouchEvent(ev);

            // hide the keyboard when a touch ends outside the focused text field
            if (v != null && v instanceof EditText) {
                // Focus is read again because the dispatched touch may have moved it to another
                // view.
                View w = getCurrentFocus();
                int[] scrcoords = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts the screen touch point into the focused view's parent coordinates so it
                // can be compared with getLeft/getRight. Example: view at screen x 100 with left
                // 20, touch rawX 90 gives x = 90 + 20 - 100 = 10, which is left of 20, so outside.
                float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                float y = ev.getRawY() + w.getTop() - scrcoords[1];
                // Only a finger lifting outside the field hides the keyboard, so a drag that
                // starts outside and ends inside does not.
                if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight()
                        || y < w.getTop() || y > w.getBottom())) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * position indexes the adapter's current list, which may be the filtered search result rather
     * than mivevexContacts.
     */
    public void startChat(int position) {
        UserContactObject userContactObject = contactAdapter.getContacts().get(position);

        // The current user pays and the other party is named only by the row's phone number.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", Data.userData.accessToken);
        params.put("payer_user_identifier", Data.userData.userIdentifier);
        params.put("payee_phone_no", userContactObject.getPhoneNo());

        ApiCommon<CreateChatResponse> apiCommon = new ApiCommon<>(NewConversationActivity.this);
        // A blocking progress dialog is shown while the chat is created.
        apiCommon.setShowDialog(true);
        apiCommon.fetch(params, ApiName.CREATE_CHAT,
                new APICommonCallback<CreateChatResponse>() {
                    // Each error hook returns false and leaves the screen unchanged.
                    @Override
                    public boolean isNoNetHandled() {
                        return false;
                    }

                    @Override
                    public boolean onConnectionError(Exception e) {

                        return false;
                    }

                    @Override
                    public boolean onResponseException(Exception e) {
                        return false;
                    }

                    @Override
                    public boolean onFailure(CreateChatResponse response, String message, int flag) {
                        return false;
                    }

                    @Override
                    public void onSuccess(CreateChatResponse response, String message, int flag) {
                        if (!isFinishing()) {

                            // A chat opens only when the response, a non-empty channel id and fugu
                            // data are all present. The id must be decimal text for
                            // Long.parseLong.
                            if (response != null && !TextUtils.isEmpty(response.getChannelId()) && (response.getFuguData() != null)) {
                                HippoConfig.z().a(NewConversationActivity.this,
                                        Long.parseLong(response.getChannelId()));


                            }
                            // The screen closes after any success, even when no chat was opened.
                            finish();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();


                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_conversation);
        setupViews();
        // Registered before any fetch starts. The receiver runs on the main thread only after
        // onCreate returns, so preferences below is already set when onReceive uses it.
        registerContactsReceiver();
        preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);

        // A saved server list is shown at once with the keyboard up for searching; with no saved
        // list, the keyboard is hidden.
        if (Paper.book().read("db_mivevex_contacts_list") != null) {
            mivevexContacts = Paper.book().read("db_mivevex_contacts_list");
            if (contactAdapter != null) {
                contactAdapter.setContacts(mivevexContacts);
            } else {
                contactAdapter = new UserContactAdapter(this, mivevexContacts);
                connectionsList.setAdapter(contactAdapter);
            }
            Utils.showSoftKeyboard(this, searchField);
        } else {
            Utils.hideSoftKeyboard(this, searchField);
        }
        // The refetch is skipped when no device contacts were ever saved, since mergeContacts
        // loops over them.
        deviceContacts = Paper.book().read("db_all_contacts_list");
        if (deviceContacts != null) {
            fetchContacts(false);
        }

        new HomeUtil().setup(this);


    }

    private void registerContactsReceiver() {
        // On loading complete, the broadcast's contact list replaces deviceContacts, is saved, the
        // synced flag is set, and the server list is fetched again without a dialog.
        contactsSyncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals("production.momo.customer.ACTION_LOADING_COMPLETE")) {
                        deviceContacts = intent.getParcelableArrayListExtra("contacts_list");
                        if (!isFinishing()) {
                            // The Paper write runs on a new thread; the fetch uses the list
                            // already in memory, so it does not wait for the write.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Paper.book().write("db_all_contacts_list", deviceContacts);
                                }
                            }).start();

                            // commit writes the flag at once, before the fetch starts.
                            preferences.edit().putBoolean("contacts_syned", true).commit();
                            fetchContacts(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("production.momo.customer.ACTION_LOADING_COMPLETE");
        // Not exported, so only broadcasts from inside this app arrive.
        ContextCompat.registerReceiver(this, contactsSyncReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void fetchContacts(boolean showDialog) {
        // Without logged-in user data there is no token, so no request is made and the sync state
        // is not reset.
        if (Data.userData == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", Data.userData.accessToken);
        ApiCommon<ContactResponseModel> apiCommon = new ApiCommon<>(this);
        apiCommon.setShowDialog(showDialog);
        apiCommon.fetch(params, ApiName.FETCH_CONTACTS,
                new APICommonCallback<ContactResponseModel>() {
                    @Override
                    public boolean isNoNetHandled() {
                        resetSyncState();
                        return false;
                    }

                    @Override
                    public boolean onConnectionError(Exception e) {
                        resetSyncState();
                        return false;
                    }

                    @Override
                    public boolean onResponseException(Exception e) {
                        resetSyncState();
                        return false;
                    }

                    @Override
                    public boolean onFailure(ContactResponseModel t, String message, int flag) {
                        resetSyncState();
                        return false;
                    }

                    @Override
                    public void onSuccess(ContactResponseModel t, String message, int flag) {
                        if (!isFinishing()) {
                            resetSyncState();
                            // A null or empty list shows the no-connections text and leaves
                            // whatever list was shown before on screen.
                            if (t.getContactsList() != null && t.getContactsList().size() > 0) {
                                mergeContacts(t.getContactsList());
                                noConnectionsText.setVisibility(View.GONE);
                            } else {
                                noConnectionsText.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                    @Override
                    public void onCancel() {
                        resetSyncState();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so it stops getting broadcasts after the
        // activity is gone.
        if (contactsSyncReceiver != null) {
            unregisterReceiver(contactsSyncReceiver);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar back arrow closes the screen; the item still goes to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Filters the full mivevexContacts, never the previous result. The name must start with the
     * query, ignoring case, or the phone must contain it anywhere. Example: "ra" matches "Rahul"
     * but not "Kiran"; "987" matches "+919876543210".
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The query is trimmed, so spaces alone count as empty and bring back the full list.
        if (!charSequence.toString().trim().isEmpty()) {
            ArrayList<UserContactObject> filteredList = new ArrayList<>();
            for (UserContactObject contactObject : mivevexContacts) {
                if (contactObject.getName().toLowerCase().startsWith(charSequence.toString().trim().toLowerCase()) || contactObject.getPhoneNo().contains(charSequence.toString().trim())) {
                    filteredList.add(contactObject);
                }
            }
            if (contactAdapter != null) {
                contactAdapter.setContacts(filteredList);
            }
        } else if (mivevexContacts.size() > 0) {
            contactAdapter.setContacts(mivevexContacts);

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * The parameter shadows the field. It is the server list, edited in place and then stored as
     * the field.
     */
    private void mergeContacts(final ArrayList<UserContactObject> mivevexContacts) {
        // take the device contact name for every server contact whose number matches, in full or by the last 10 digits
        for (ContactBean contactBean : deviceContacts) {
            // If several device contacts match one number, the last in deviceContacts wins, since
            // each match overwrites the name. Example: server "+919876543210" and device
            // "09876543210" share the last 10 digits "9876543210".
            for (UserContactObject mivevexContact : mivevexContacts) {
                String phone = mivevexContact.getPhoneNo();
                // Device contacts without a name never rename a server contact.
                if (contactBean.getName() == null) {
                    continue;
                }

                if (phone.equals(contactBean.getPhone())) {
                    mivevexContact.setName(contactBean.getName());
                } else if (phone.length() >= 10 && contactBean.getPhone().length() >= 10
                        && (phone.substring(mivevexContact.getPhoneNo().length() - 10).equals(contactBean.getPhone().substring(contactBean.getPhone().length() - 10)))) {
                    mivevexContact.setName(contactBean.getName());
                }
            }
        }

        // Sorted by name ignoring case, after renaming, so device names decide the order.
        Collections.sort(mivevexContacts, new Comparator<UserContactObject>() {
            @Override
            public int compare(UserContactObject o1, UserContactObject o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        // Saved so the next onCreate can show this list before any network call.
        Paper.book().write("db_mivevex_contacts_list", mivevexContacts);
        this.mivevexContacts = mivevexContacts;

        if (contactAdapter != null) {
            contactAdapter.setContacts(mivevexContacts);
        } else {
            contactAdapter = new UserContactAdapter(this, mivevexContacts);
            connectionsList.setAdapter(contactAdapter);
        }
    }

}
