package product.clicklabs.jugnoo.home.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.home.DeepLinkAction;
import product.clicklabs.jugnoo.home.FabView;
import product.clicklabs.jugnoo.utils.Utils;
import production.momo.customer.R;

/**
 * The entries of the drawer menu: the other offerings open at the location, then the wallet
 * (with its balance), chat pay, the inbox, inviting friends, the history and support. A tap closes the
 * drawer and opens the entry's screen as its link index does (DeepLinkAction). The entries are
 * worked out again on each notifyDataSetChanged.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

	/** The offerings, in the order their entries show. */
	public static final AppLinkIndex[] OFFERINGS = {AppLinkIndex.RIDES_PAGE, AppLinkIndex.MENUS_PAGE,
			AppLinkIndex.DELIVERY_CUSTOMER_PAGE, AppLinkIndex.FRESH_PAGE, AppLinkIndex.MEALS_PAGE,
			AppLinkIndex.GROCERY_PAGE, AppLinkIndex.FEED_PAGE, AppLinkIndex.PROS_PAGE};
	private static final AppLinkIndex[] SCREENS = {AppLinkIndex.WALLET, AppLinkIndex.CHAT_PAY, AppLinkIndex.INBOX,
			AppLinkIndex.INVITE_AND_EARN, AppLinkIndex.RIDE_HISTORY, AppLinkIndex.SUPPORT};

	private final FreshActivity activity;
	private final DrawerLayout drawerLayout;
	private final ArrayList<AppLinkIndex> items = new ArrayList<>();

	public MenuAdapter(FreshActivity activity, DrawerLayout drawerLayout) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		buildItems();
		registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				buildItems();
			}
		});
	}

	/**
	 * A link came in from outside (a push or a chat action): the drawer closes so that its
	 * screen shows.
	 */
	public static void onDeepLinkReceived(Activity activity) {
		DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
	}

	/** The title of a link's entry (in the drawer menu and the offerings menu). */
	public static int getTitle(AppLinkIndex link) {
		switch (link) {
			case RIDES_PAGE:
				return R.string.menu_rides;
			case MENUS_PAGE:
				return R.string.menu_menus;
			case DELIVERY_CUSTOMER_PAGE:
				return R.string.menu_delivery;
			case FRESH_PAGE:
				return R.string.menu_fresh;
			case MEALS_PAGE:
				return R.string.menu_meals;
			case GROCERY_PAGE:
				return R.string.menu_grocery;
			case FEED_PAGE:
				return R.string.menu_feed;
			case PROS_PAGE:
				return R.string.menu_pros;
			case WALLET:
				return R.string.menu_wallet;
			case CHAT_PAY:
				return R.string.menu_chat_pay;
			case INBOX:
				return R.string.menu_inbox;
			case INVITE_AND_EARN:
				return R.string.menu_invite;
			case RIDE_HISTORY:
				return R.string.menu_history;
			case SUPPORT:
				return R.string.menu_support;
			default:
				return R.string.menu_account;
		}
	}

	private void buildItems() {
		items.clear();
		FabView fabView = activity.getFabView();
		String currentClientId = Config.getLastOpenedClientId(activity);
		for (AppLinkIndex link : OFFERINGS) {
			String clientId = DeepLinkAction.getClientId(link);
			if (!clientId.equals(currentClientId) && (fabView == null || fabView.isOfferingVisible(clientId))) {
				items.add(link);
			}
		}
		for (AppLinkIndex link : SCREENS) {
			items.add(link);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final AppLinkIndex link = items.get(position);
		holder.textViewMenu.setText(getTitle(link));
		if (link == AppLinkIndex.WALLET && Data.userData != null) {
			holder.textViewValue.setVisibility(View.VISIBLE);
			holder.textViewValue.setText(Utils.formatCurrencyAmount(activity.getString(R.string.currency_code),
					Data.userData.getWalletBalance()));
		} else {
			holder.textViewValue.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(GravityCompat.START);
				DeepLinkAction.open(activity, link, activity.getCurrentLatLng());
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView textViewMenu;
		final TextView textViewValue;

		ViewHolder(View itemView) {
			super(itemView);
			textViewMenu = itemView.findViewById(R.id.textViewMenu);
			textViewValue = itemView.findViewById(R.id.textViewValue);
		}
	}
}
