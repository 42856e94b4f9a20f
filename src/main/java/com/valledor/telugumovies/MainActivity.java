/*
 * Builds the main screen as action-bar tabs, each backed by a fragment that its TabListener
 * creates the first time the tab is selected and then attaches or detaches on later switches. The
 * tabs are added in a fixed order: home at index 0, the five menus at 1 to 5 in the array's order,
 * and search at 6. The index saved in onSaveInstanceState and restored in onCreate refers to that
 * order. Each listener first looks for a fragment the fragment manager already holds under its
 * tag, so a recreated activity reuses it rather than adding a second copy.
 */
package com.valledor.telugumovies;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valledor.telugumovies.fragments.RecentListFragment;
import com.valledor.telugumovies.fragments.SearchFragment;
import com.valledor.telugumovies.fragments.YTListFragment;

/**
 * Tabs for the home screen, the five menus and the search screen.
 */
public class MainActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(R.string.home, RecentListFragment.class, null);
		int[] menus = { R.string.movies, R.string.songs, R.string.comedies,
				R.string.shows, R.string.trailers };
		for (int menu : menus) {
			Bundle args = new Bundle();
			// The list fragment receives the menu's displayed name, not its resource id, under the
			// "menu" key.
			args.putString("menu", getString(menu));
			addTab(menu, YTListFragment.class, args);
		}
		addTab(R.string.search, SearchFragment.class, null);
		// A recreated activity gets its retained fragments back, and shows the tab it showed.
		if (savedInstanceState != null) {
			// Selecting the tab fires its listener's onTabSelected, which attaches the fragment
			// the constructor found under its tag.
			getSupportActionBar().setSelectedNavigationItem(savedInstanceState.getInt("tab"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The index counts tabs in the order onCreate added them, so it stays valid only while
		// that order is unchanged.
		outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
	}

	private void addTab(int text, Class<? extends Fragment> fragmentClass, Bundle args) {
		ActionBar actionBar = getSupportActionBar();
		// The tag is the tab's displayed text, so two tabs with the same text would find and share
		// one fragment.
		actionBar.addTab(actionBar.newTab().setText(text)
				.setTabListener(new TabListener(getString(text), fragmentClass, args)));
	}

	/**
	 * Creates its tab's fragment when first selected, then attaches and detaches it, so each
	 * list keeps its pages.
	 */
	private class TabListener implements ActionBar.TabListener {

		String tag;
		Class<? extends Fragment> fragmentClass;
		Bundle args;
		Fragment fragment;

		TabListener(String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
			// This is null on a first start; after recreation the manager has restored the
			// fragment, and onTabSelected then attaches it instead of adding a duplicate.
			fragment = getSupportFragmentManager().findFragmentByTag(tag);
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (fragment == null) {
				// The args become the fragment's arguments; they are null for the home and search
				// tabs.
				fragment = Fragment.instantiate(MainActivity.this, fragmentClass.getName(), args);
				ft.add(android.R.id.content, fragment, tag);
			} else {
				ft.attach(fragment);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Detaching keeps the fragment in the manager and drops only its view, so a later
			// attach reuses the same instance.
			ft.detach(fragment);
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
