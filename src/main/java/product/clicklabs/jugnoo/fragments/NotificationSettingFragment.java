/*
 * Shows the user's notification preference as a switch whose first state comes from Data.userData,
 * and each flip sends the new value to the server behind a loading dialog. Only a confirmed save
 * changes Data.userData. After a network failure, the dialog's positive button repeats the same
 * save.
 */
package product.clicklabs.jugnoo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.mimevo.feed.models.FeedCommonResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The inbox's settings: the user's notification preference as a switch, saved on the server as
 * it is flipped; when it can't be saved the switch goes back.
 */
public class NotificationSettingFragment extends Fragment {

	private SwitchCompat switchPreference;

	private final CompoundButton.OnCheckedChangeListener onPreferenceChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			savePreference(isChecked);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notification_setting, container, false);
		ASSL.scaleView(rootView);
		((TextView) rootView.findViewById(R.id.textViewPreference)).setTypeface(Fonts.primaryFont(getActivity()));
		((TextView) rootView.findViewById(R.id.textViewPreferenceDesc)).setTypeface(Fonts.bodyFont(getActivity()));
		switchPreference = (SwitchCompat) rootView.findViewById(R.id.switchPreference);
		// Without a signed-in user the switch starts off.
		showPreference(Data.userData != null && Data.userData.getNotificationPreferenceEnabled() == 1);
		return rootView;
	}

	private void showPreference(boolean enabled) {
		// Detaching the listener keeps setChecked from calling savePreference, so showing a value,
		// whether at start or when putting the switch back, never sends a request of its own.
		switchPreference.setOnCheckedChangeListener(null);
		switchPreference.setChecked(enabled);
		switchPreference.setOnCheckedChangeListener(onPreferenceChanged);
	}

	private void savePreference(final boolean enabled) {
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("notification_preference_enabled", enabled ? "1" : "0");
		new HomeUtil().putDefaultParams(params);
		DialogPopup.showLoadingDialog(getActivity(), getString(R.string.loading));
		RestClient.getApiService().updateNotificationPreference(params, new Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse response, Response r) {
				DialogPopup.dismissLoadingDialog();
				// The save counts only when the reply's flag equals ACTION_COMPLETE's ordinal; any
				// other flag is a refusal, and the server's message explains it.
				boolean saved = response.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal();
				if (saved) {
					Data.userData.setNotificationPreferenceEnabled(enabled ? 1 : 0);
				}
				// The reply can come after the fragment has left its activity; then Data.userData
				// is still updated on success, but no view or dialog is touched.
				if (isAdded()) {
					// Example: turning the switch on (enabled true) and being refused sets it back
					// to off and shows the server's message.
					showPreference(saved ? enabled : !enabled);
					if (!saved) {
						DialogPopup.alertPopup(getActivity(), "", response.getMessage());
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				if (isAdded()) {
					// A network failure leaves Data.userData as it was and returns the switch to
					// the value it had before the flip.
					showPreference(!enabled);
					DialogPopup.dialogNoInternet(getActivity(), DialogErrorType.CONNECTION_LOST, new Utils.AlertCallBackWithButtonsInterface() {
						@Override
						public void onPositiveClick(View view) {
							// The retry sends the value the user chose again; the switch keeps
							// showing the old value until that retry's reply confirms it.
							savePreference(enabled);
						}

						@Override
						public void onNegativeClick(View view) {
						}
					});
				}
			}
		});
	}
}
