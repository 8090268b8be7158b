/*
 * Drives ListAdapter on a plain RecyclerView with three tags parsed by Gson, where the tag with id
 * 0 acts as select-all. tap clicks a row, then reports the last id handed to the callback together
 * with one mark per tag: x for selected, - for not.
 */
package com.sydedex.agent.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydedex.agent.model.broadcastResponse.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

	/**
	 * Ids passed to the callback, in order; tap reads only the last one.
	 */
	private final List<Integer> picked = new ArrayList<>();
	private List<Tag> tags;
	private RecyclerView list;

	private String tap(int row) {
		// Idles the main looper so the rows are bound and laid out before the holder lookup.
		shadowOf(Looper.getMainLooper()).idle();
		list.findViewHolderForAdapterPosition(row).itemView.performClick();
		StringBuilder selected = new StringBuilder();
		for (Tag tag : tags) {
			selected.append(tag.isSelected() ? 'x' : '-');
		}
		// Throws IndexOutOfBoundsException if no click has reached the callback yet.
		return picked.get(picked.size() - 1) + " " + selected;
	}

	@Test
	public void firstRowSelectsOrClearsAllOtherRowsSelectOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		tags = new Gson().fromJson("[{\"tag_id\":0,\"tag_name\":\"All\"},{\"tag_id\":11,\"tag_name\":\"Refund\"},"
				+ "{\"tag_id\":12,\"tag_name\":\"Payment\"}]", new TypeToken<List<Tag>>() {}.getType());
		list = new RecyclerView(activity);
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setAdapter(new ListAdapter(activity, tags, (positionId, item) -> picked.add(positionId)));
		activity.setContentView(list);

		// Row 0 selects all and reports -1, and a second tap clears all and reports -2; rows 1 and
		// 2 select only themselves and report their tag ids 11 and 12.
		assertEquals("-1 xxx", tap(0));
		assertEquals("-2 ---", tap(0));
		assertEquals("12 --x", tap(2));
		assertEquals("11 -x-", tap(1));
		// tapping the selected one again clears it
		assertEquals("-2 ---", tap(1));
	}
}
