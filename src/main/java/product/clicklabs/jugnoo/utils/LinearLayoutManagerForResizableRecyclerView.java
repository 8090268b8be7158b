package product.clicklabs.jugnoo.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager for a RecyclerView whose height follows its rows
 * (wrap_content, e.g. inside a card): LinearLayoutManager's auto-measure sizes the list from its
 * rows each time they change.
 */
public class LinearLayoutManagerForResizableRecyclerView extends LinearLayoutManager {

	public LinearLayoutManagerForResizableRecyclerView(Context context) {
		super(context, VERTICAL, false);
	}
}
