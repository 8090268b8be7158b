/*
 * Checks that TutorialPageAdapter gives a ViewPager one page per TutorialDAO parsed by Gson, each
 * page showing its description in tvTutDescription.
 */
package product.clicklabs.mivevex.tutorials.newtutorials.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import production.momo.customer.R;

@RunWith(RobolectricTestRunner.class)
public class TutorialPageAdapterTest {

	@Test
	public void showsOnePageWithTextPerTutorial() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<TutorialDAO> tutorials = new Gson().fromJson(
				"[{\"image_url\":\"file:///none/1.png\",\"description\":\"Order food\"},"
						+ "{\"image_url\":\"file:///none/2.png\",\"description\":\"Track it live\"}]",
				new TypeToken<ArrayList<TutorialDAO>>() { }.getType());
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		pager.setAdapter(new TutorialPageAdapter(tutorials));
		// Without a measure and layout the pager adds no page views. After it, the default
		// offscreen limit of one makes both pages children, and the checks below take child
		// indexes 0 and 1 as pages 0 and 1.
		pager.measure(1080, 1920);
		pager.layout(0, 0, 1080, 1920);

		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Order food", ((TextView) pager.getChildAt(0).findViewById(R.id.tvTutDescription)).getText().toString());
		pager.setCurrentItem(1, false);
		assertEquals("Track it live", ((TextView) pager.getChildAt(1).findViewById(R.id.tvTutDescription)).getText().toString());
	}
}
