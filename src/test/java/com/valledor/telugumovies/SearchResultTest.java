/*
 * Tests SearchResultActivity opened directly with a "search" kind and a "keyword". It covers
 * paging through an actor's results, each screen building its own footer, and the dialog that
 * closes the screen when a search finds nothing, has no network or can't reach the server.
 */
package com.valledor.telugumovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchResultTest extends AppTestCase {

	/**
	 * Builds the intent the activity is opened with and runs it through setup, without going
	 * through the index grid or search tab.
	 */
	static SearchResultActivity open(String searchBy, String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.putExtra("search", searchBy);
		// Actor searches pass the keyword as an int id; every other kind passes it as a string.
		if (searchBy.equals("actor")) {
			intent.putExtra("keyword", Integer.parseInt(keyword));
		} else {
			intent.putExtra("keyword", keyword);
		}
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	@Test
	public void resultsLoadPageByPageUntilTheEnd() throws Exception {
		final SearchResultActivity activity = open("actor", "1");
		// The header is the root layout's first child.
		TextView header = (TextView) ((LinearLayout) activity.findViewById(R.id.root_layout))
				.getChildAt(0);
		assertEquals(activity.getString(R.string.search_result), header.getText());
		final ListView list = activity.searchList;
		// Ten results plus the footer make 11 rows.
		waitUntil(() -> list.getCount() == 11);
		tapAndHoldLastRow(list);
		scrollToEnd(list, activity);
		// Page 2 adds one result: 11 items plus the footer is 12.
		waitUntil(() -> list.getCount() == 12);
		// page 3 has no result: the footer goes
		scrollToEnd(list, activity);
		// The empty page 3 removes the footer, leaving the 11 items.
		waitUntil(() -> list.getCount() == 11);
		// Index 10 is the eleventh result, the one from page 2.
		assertEquals("Bommarillu Kathalu", activity.movieList.get(10).getTitle());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// The first result is a movie with two mirrors, so tapping it shows two choices.
		assertEquals(2, shadowOf(waitForDialog()).getItems().length);
		// Search results toggle favourites the same way the list tabs do.
		longPress(list, 1);
		assertEquals(activity.getString(R.string.add_favr), ShadowToast.getTextOfLatestToast());
		FavouritesTest.assertHeart(R.drawable.heart_red, list, 1);

		// The home item in the action bar finishes this screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachScreenBuildsItsOwnProgressFooter() throws Exception {
		for (int i = 0; i < 2; i++) {
			final SearchResultActivity activity = open("actor", "1");
			ListView list = activity.searchList;
			waitUntil(() -> list.getCount() == 11);
			// a footer made by an earlier screen would keep that screen alive
			assertSame(activity, list.getAdapter().getView(10, null, list).getContext());
			// Finishing before the next round means the second screen is checked against a newly
			// created activity.
			activity.finish();
		}
	}

	@Test
	public void noResultShowsTheServersMessageAndCloses() throws Exception {
		// The expected text is the server's own message from its answer, not a string resource.
		assertClosesWith("No movies found", open("movie", "zzz"));
	}

	@Test
	public void noConnectionOrNoServerShowsADialogAndCloses() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = manager.getActiveNetworkInfo();
		// Without an active network the search is expected to fail with no_conn.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertClosesWith(RuntimeEnvironment.getApplication().getString(R.string.no_conn), open("movie", "katha"));
		// The network is restored before the backend stops, so the second failure is time_out
		// rather than no_conn.
		shadowOf(manager).setActiveNetworkInfo(connected);
		backend.stop();
		assertClosesWith(RuntimeEnvironment.getApplication().getString(R.string.time_out), open("movie", "katha"));
	}

	static void assertClosesWith(String message, SearchResultActivity activity) throws Exception {
		AlertDialog dialog = waitForDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the button's click, so the finish has happened before it
		// is checked.
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
