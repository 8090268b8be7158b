package product.clicklabs.jugnoo.promotion.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import product.clicklabs.jugnoo.retrofit.model.MediaInfo;
import production.momo.customer.R;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoFragmentAdapterTest {

	@Test
	public void onePageWithItsTextPerMediaInfo() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		List<MediaInfo> media = new Gson().fromJson("[{\"image\":\"file:///none/1.png\",\"text\":\"Invite your friends\"},"
				+ "{\"text\":\"Earn on each first ride\"}]", new TypeToken<List<MediaInfo>>() { }.getType());
		ViewPager pager = new ViewPager(activity);
		pager.setId(View.generateViewId());
		activity.setContentView(pager);
		pager.setAdapter(new MediaInfoFragmentAdapter(activity.getSupportFragmentManager(), media));
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, pager.getAdapter().getCount());
		List<String> texts = new ArrayList<>();
		for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
			texts.add(((TextView) page.getView().findViewById(R.id.tvMediaText)).getText().toString());
		}
		Collections.sort(texts);
		assertEquals(Arrays.asList("Earn on each first ride", "Invite your friends"), texts);
	}
}
