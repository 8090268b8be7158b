package product.clicklabs.jugnoo.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager (vertical unless given) for a RecyclerView whose size follows its rows
 * (wrap_content, e.g. inside a card): LinearLayoutManager's auto-measure sizes the list from its
 * rows each time they change.
 */
public class LinearLayoutManagerForResizableRecyclerView extends LinearLayoutManager {

	public LinearLayoutManagerForResizableRecyclerView(Context context) {
		super(context, VERTICAL, false);
	}

	public LinearLayoutManagerForResizableRecyclerView(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
}
