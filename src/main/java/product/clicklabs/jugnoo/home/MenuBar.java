/*
 * Puts the drawer's header and menu into the left drawer. The constructor inflates the layout into
 * that drawer, wires the profile row and sets up the list of entries. refreshUserInfo copies the
 * name and phone from Data.userData, and refresh also rebinds the list. The views come from the
 * constructor, so the other methods need no other call first.
 */
package product.clicklabs.jugnoo.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import production.momo.customer.R;

/**
 * The delivery screen's drawer menu (in its left drawer): the user's name and phone, which open
 * the account screen, and the menu entries (MenuAdapter).
 */
public class MenuBar {

	private final TextView textViewUserName;
	private final TextView textViewUserPhone;
	private final RecyclerView recyclerViewMenu;
	private final MenuAdapter menuAdapter;

	public MenuBar(final FreshActivity activity, final DrawerLayout drawerLayout) {
		ViewGroup drawer = drawerLayout.findViewById(R.id.llLeftDrawer);
		// Inflated with the drawer as parent but not attached, so the drawer's layout params
		// apply; it is added to the drawer on the next line.
		View root = LayoutInflater.from(activity).inflate(R.layout.layout_menu_bar, drawer, false);
		drawer.addView(root);
		textViewUserName = root.findViewById(R.id.textViewUserName);
		textViewUserPhone = root.findViewById(R.id.textViewUserPhone);
		root.findViewById(R.id.linearLayoutProfile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer shuts before the account screen opens, so it is closed on return.
				drawerLayout.closeDrawer(GravityCompat.START);
				DeepLinkAction.open(activity, AppLinkIndex.ACCOUNT, activity.getCurrentLatLng());
			}
		});
		recyclerViewMenu = root.findViewById(R.id.recyclerViewMenu);
		recyclerViewMenu.setLayoutManager(new LinearLayoutManager(activity));
		menuAdapter = new MenuAdapter(activity, drawerLayout);
		recyclerViewMenu.setAdapter(menuAdapter);
		// With no signed-in user the name and phone views keep their layout text.
		refreshUserInfo();
	}

	public RecyclerView getMenuListView() {
		return recyclerViewMenu;
	}

	public MenuAdapter getMenuAdapter() {
		return menuAdapter;
	}

	/** Shows the entries again (offerings, wallet balance). */
	public void update() {
		// Rebinds every row; the adapter reads the entries' data itself.
		menuAdapter.notifyDataSetChanged();
	}

	public void refreshUserInfo() {
		if (Data.userData != null) {
			textViewUserName.setText(Data.userData.userName);
			textViewUserPhone.setText(Data.userData.phoneNo);
		}
	}

	/** The user's details and the entries. */
	public void refresh() {
		refreshUserInfo();
		update();
	}
}
