/*
 * Drives the list tabs: paging as the user scrolls to the end, the error dialogs and retry when a
 * page can't load, and what a tap does for a movie versus another item. Row counts include a
 * footer row while more pages may follow, so n items show as n+1 rows until an empty page removes
 * the footer.
 */
package com.valledor.telugumovies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.valledor.telugumovies.fragments.YTListFragment;

import backend.BackendStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

public class ListTest extends AppTestCase {

	/**
	 * Tab indices follow the order MainActivity adds tabs: 0 is home.
	 */
	static final int MOVIES = 1, SONGS = 2;

	@Test
	public void scrollingToTheEndAppendsPagesUntilAnEmptyOne() throws Exception {
		YTListFragment fragment = listFragment(startApp(MOVIES));
		final ListView list = fragment.listView;
		TextView duration = (TextView) list.getChildAt(0).findViewById(R.id.duration);
		assertEquals("02:05:17", duration.getText());
		// Ten movies plus the footer make 11 rows.
		assertEquals(11, list.getCount());
		// the progress footer row takes no tap and no long press
		tapAndHoldLastRow(list);
		scrollToEnd(list, fragment);
		// The second page adds ten movies: 20 items plus the footer is 21.
		waitUntil(() -> list.getCount() == 21);
		scrollToEnd(list, fragment);
		// The third page adds five: 25 items plus the footer is 26.
		waitUntil(() -> list.getCount() == 26);
		// the page after the last is empty: the footer goes
		scrollToEnd(list, fragment);
		// The empty fourth page removes the footer, leaving exactly the 25 items.
		waitUntil(() -> list.getCount() == 25);
		// Index 24 is the last of the 25 items.
		assertEquals("100 Rojula Katha", fragment.ytList.get(24).getTitle());
	}

	@Test
	public void failedPagesShowADialogAndRetryFetchesTheSamePage() throws Exception {
		MainActivity activity = startApp(SONGS);
		YTListFragment songs = listFragment(activity);
		ConnectivityManager manager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = manager.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(manager);
		// With no active network, CheckNetworkConnection reports offline, and the test expects the
		// no_conn dialog.
		network.setActiveNetworkInfo(null);
		scrollToEnd(songs.listView, songs);
		AlertDialog dialog = waitForDialog();
		assertEquals(activity.getString(R.string.no_conn), shadowOf(dialog).getMessage());
		// Dismissing the dialog leaves the list as it was, ready to request the same page again.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		network.setActiveNetworkInfo(connected);
		// back online, the same scroll fetches the page that could not load
		scrollToEnd(songs.listView, songs);
		waitUntil(() -> songs.listView.getCount() == 13);

		selectTab(activity, MOVIES);
		final YTListFragment movies = listFragment(activity);
		// The device still reports a network, so the failed request is expected to show time_out
		// rather than no_conn.
		backend.stop();
		scrollToEnd(movies.listView, movies);
		dialog = waitForDialog();
		assertEquals(activity.getString(R.string.time_out), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView list = movies.listView;
		// The failed page added nothing: still ten items plus the footer.
		assertEquals(11, list.getCount());
		// Kept in the field so the @After method stops this new backend.
		backend = BackendStub.start(8642, "stubs/catalogue.tsv");
		// Row 10 is the footer, which now has a retry button; pressing it fetches the page that
		// failed, so row 10 becomes that page's first item.
		list.getAdapter().getView(10, null, list).findViewById(R.id.retry).performClick();
		waitUntil(() -> movies.listView.getCount() == 21);
		// Index 10 is the first item of the second page.
		assertEquals("Lokam Teliyani Katha", movies.ytList.get(10).getTitle());
	}

	@Test
	public void tappingAMoviePlaysTheChosenMirrorAndOtherItemsPlayAtOnce() throws Exception {
		MainActivity activity = startApp(MOVIES);
		ListView list = listFragment(activity).listView;
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Item 1 is "Mirror 2", the movie's second mirror, whose id is mv01b.
		shadowOf(waitForDialog()).clickOnItem(1);
		assertPlays(activity, "mv01b");

		selectTab(activity, SONGS);
		list = listFragment(activity).listView;
		// Position 2 is the third song, which plays at once without a dialog.
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertPlays(activity, "so03");
	}
}
