/*
 * Keeps the notifications loaded so far and the inbox total the backend reports, and shows one
 * extra row at the end while the total is above the rows held. updateList sets both the rows and
 * the total, so each page keeps the footer in step. getItemCount, getItemViewType and
 * onBindViewHolder all use the same test against notifications.size(), which tells a notification
 * row from the footer.
 */
package product.clicklabs.jugnoo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.retrofit.model.NotificationData;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.Fonts;
import production.momo.customer.R;

/**
 * The inbox list: one row per notification held, and after them a show-more row while the inbox
 * holds more (total) than the rows; that row coming into view, or a tap on it, asks the callback
 * for the next page.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View types. Any position below the number of rows held is a notification; the one position
	 * after them is the footer.
	 */
	private static final int TYPE_NOTIFICATION = 0, TYPE_SHOW_MORE = 1;

	private final Activity activity;
	private final int rowLayout;
	/**
	 * The inbox size the backend reports. It is never shown; it only decides whether the footer
	 * exists, and updateList replaces it with each page.
	 */
	private int total;
	private final Callback callback;
	private final ArrayList<NotificationData> notifications = new ArrayList<>();

	public interface Callback {
		void loadMore();
	}

	public NotificationAdapter(Activity activity, int rowLayout, int total, Callback callback) {
		this.activity = activity;
		this.rowLayout = rowLayout;
		this.total = total;
		this.callback = callback;
	}

	public int getNotificationCount() {
		return notifications.size();
	}

	/** With reset the page replaces the rows held, otherwise it goes after them. */
	public void updateList(int total, ArrayList<NotificationData> list, boolean reset) {
		if (reset) {
			notifications.clear();
		}
		notifications.addAll(list);
		this.total = total;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// With 20 rows held and total 45 this gives 21, and position 20 is the footer; with total
		// 20 or less it gives 20 and there is no footer.
		return notifications.size() + (total > notifications.size() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		return position < notifications.size() ? TYPE_NOTIFICATION : TYPE_SHOW_MORE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Notification rows use the layout passed to the constructor, while the footer always uses
		// its own fixed layout.
		View view = LayoutInflater.from(activity).inflate(viewType == TYPE_NOTIFICATION
				? rowLayout : R.layout.list_item_notification_show_more, parent, false);
		ASSL.scaleView(view);
		// The footer needs no views of its own, so a bare anonymous holder will do;
		// onBindViewHolder tells the two kinds apart by instanceof.
		return viewType == TYPE_NOTIFICATION ? new ViewHolderNotification(view) : new RecyclerView.ViewHolder(view) { };
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ViewHolderNotification) {
			ViewHolderNotification row = (ViewHolderNotification) holder;
			NotificationData notification = notifications.get(position);
			row.textViewTitle.setText(notification.getTitle());
			row.textViewMessage.setText(notification.getMessage());
			// The pushed time is converted first and then formatted for display.
			row.textViewTime.setText(DateOperations.formatDateTime(DateOperations.convertDate(notification.getTimePushed())));
		} else {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.loadMore();
				}
			});
			// Binding the footer is taken as its coming into view, so the next page is asked for
			// with no tap; the click listener above asks again on a tap.
			callback.loadMore();
		}
	}

	class ViewHolderNotification extends RecyclerView.ViewHolder {
		final TextView textViewTitle, textViewMessage, textViewTime;

		ViewHolderNotification(View view) {
			super(view);
			// Fonts are set once, when the holder is created, so rebinding does not set them
			// again.
			textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
			textViewTitle.setTypeface(Fonts.primaryFont(activity));
			textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
			textViewMessage.setTypeface(Fonts.bodyFont(activity));
			textViewTime = (TextView) view.findViewById(R.id.textViewTime);
			textViewTime.setTypeface(Fonts.secondaryFont(activity));
		}
	}
}
