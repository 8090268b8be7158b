/*
 * Builds the page list once in onCreate from the global Data.userData and hands it to a ViewPager;
 * the Done button finishes the activity.
 */
package product.clicklabs.jugnoo.tutorials;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.mivevex.tutorials.newtutorials.adapters.TutorialDAO;
import product.clicklabs.mivevex.tutorials.newtutorials.adapters.TutorialPageAdapter;
import production.momo.customer.R;

/**
 * The tutorial a new user sees once after signing up: the pages of the user's signup tutorial,
 * one swipe each; Done closes it.
 */
public class NewUserFlow extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_flow);
		ArrayList<TutorialDAO> pages = new ArrayList<>();
		// Any link of this chain may be null; in that case the pager gets an empty list, shows no
		// pages, and Done is the only control left on screen.
		if (Data.userData != null && Data.userData.getSignupTutorial() != null
				&& Data.userData.getSignupTutorial().getTutorials() != null) {
			pages.addAll(Data.userData.getSignupTutorial().getTutorials());
		}
		ViewPager viewPager = findViewById(R.id.viewPagerTutorial);
		viewPager.setAdapter(new TutorialPageAdapter(pages));
		findViewById(R.id.bDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing removes this screen and shows the one below it in the task.
				finish();
			}
		});
	}
}
