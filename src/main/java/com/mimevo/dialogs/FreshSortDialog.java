package com.mimevo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.adapters.FreshSortingAdapter;
import com.mimevo.retrofit.model.SortResponseModel;

import java.util.ArrayList;

/**
 * The sort orders of the list on screen, as a small popup under the sort button. A tap goes to
 * the callback, which keeps the choice and closes the dialog.
 */
public class FreshSortDialog extends Dialog {

	public FreshSortDialog(FreshSortingAdapter.Callback callback, int themeResId, Activity activity,
						   ArrayList<SortResponseModel> sortList) {
		super(activity, themeResId);
		RecyclerView recyclerView = new RecyclerView(activity);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(new FreshSortingAdapter(activity, sortList, callback));
		setContentView(recyclerView);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Opens the popup at the end of the screen, its top at the anchor's bottom.
	 */
	public void showBelow(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.TOP | Gravity.END;
			params.y = location[1] + anchor.getHeight();
			window.setAttributes(params);
		}
		show();
	}
}
