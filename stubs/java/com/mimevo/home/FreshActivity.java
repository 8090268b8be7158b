package com.mimevo.home;

import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Stands in for the delivery screen, src/main/java/com/mimevo/home/FreshActivity.java, until that
 * file comes into the build (issue "Delivery screen, step 1"); delete this file and TopBar.java
 * here then. It only lets the support screens that also serve the delivery screen compile
 * (SupportFAQItemsListFragment); it is never started. The compiler excludes of pom.xml leave out
 * both files of this name; javac finds this one because stubs/java comes first in its source path.
 */
public class FreshActivity extends AppCompatActivity {

	private TopBar topBar;
	private RelativeLayout fragmentContainer;

	public TopBar getTopBar() {
		return topBar;
	}

	public void updateTopBar(Fragment currentFragment) {
	}

	public RelativeLayout getMainRelativeLayout() {
		return fragmentContainer;
	}
}
