/*
 * Base class for the app's Robolectric tests. A fresh backend is started before each test and
 * stopped after it. Helpers drive the app from its launcher entry to MainActivity, select tabs,
 * scroll and press lists, wait for dialogs and check play intents. waitUntil polls a condition
 * while idling the main looper so results posted back to the main thread get delivered. The other
 * UI helpers idle the looper after acting, so posted work has run before the test inspects views.
 */
package com.valledor.telugumovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.valledor.telugumovies.fragments.YTListFragment;
import com.valledor.telugumovies.to.YTData;

import backend.BackendStub;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app against the backend stand-in, started on the port that TagName names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected BackendStub backend;

	@Before
	public void startBackend() throws Exception {
		// Uses the same port as TagName.BASE_URL, because the app under test has that URL built
		// in.
		backend = BackendStub.start(8642, "stubs/catalogue.tsv");
	}

	@After
	public void stopBackend() {
		// Tests that stop and restart the backend store the new one in this field, so this call
		// stops the one that is actually running.
		backend.stop();
	}

	/** Idles the main looper, while background tasks run, until the condition holds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Example: a condition that never holds fails with "timed out" about ten seconds in; each
		// round sleeps 10 ms so other threads can make progress.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything posted to the main thread, such as results delivered from background
			// work, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	/** Starts the app from its launcher entry, as the device does. */
	protected static Activity launch() throws Exception {
		// Resolves the launcher entry through the package manager, so the test follows the
		// manifest instead of naming the start activity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		// setup drives the activity through create, start and resume, as a real launch does.
		return Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
	}

	/** Waits for the activity to start another, and returns that intent. */
	protected static Intent startedBy(final Activity activity) throws Exception {
		// Peeking leaves the intent queued; getNextStartedActivity then removes it, so later
		// checks see whatever is started after it.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Launches the app, and opens MainActivity on one of its tabs once the index is in. */
	protected static MainActivity startApp(int tab) throws Exception {
		return openMain(startedBy(launch()), tab);
	}

	protected static MainActivity openMain(Intent main, int tab) {
		// Fails early if the splash screen opened some other activity.
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		selectTab(activity, tab);
		return activity;
	}

	protected static void selectTab(MainActivity activity, int tab) {
		ActionBar actionBar = activity.getSupportActionBar();
		// Selecting a tab makes the TabListener add, attach or detach fragments in a transaction;
		// idling lets that transaction commit before the caller looks up the fragment.
		actionBar.selectTab(actionBar.getTabAt(tab));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a dialog to show, and returns it. */
	protected static AlertDialog waitForDialog() throws Exception {
		// Requiring isShowing makes a dialog that has already been dismissed not count.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Scrolls the list to its end by hand. */
	protected static void scrollDown(ListView list) {
		// canScrollList(1) asks whether the list can still move down. Each step moves half a list
		// height, and idling after each step lets the list lay out the rows that come into view.
		while (list.canScrollList(1)) {
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Scrolls the list to its end and lets it stop there. */
	protected static void scrollToEnd(ListView list, AbsListView.OnScrollListener listener) {
		scrollDown(list);
		// scrollListBy doesn't report a scroll-state change, so the stop is delivered to the
		// listener by hand; that is what makes a page request.
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Checks that the activity handed this YouTube video to the device's player. */
	protected static void assertPlays(Activity activity, String youtubeId) {
		// Takes the next started activity that hasn't been consumed, so an earlier startedBy call
		// doesn't get in the way.
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("https://www.youtube.com/watch?v=" + youtubeId, play.getDataString());
	}

	/** Scrolls to the list's last row, then taps it and holds a press on it, near its left edge. */
	protected static void tapAndHoldLastRow(ListView list) {
		scrollDown(list);
		// The first pass is a 10 ms tap and the second a 1000 ms hold, longer than the platform's
		// long-press timeout. A second of idling after each lets any resulting click or dialog
		// appear.
		for (long millis : new long[] { 10, 1000 }) {
			// The last child is fetched again on each pass, because the first press may have
			// changed the layout.
			View row = list.getChildAt(list.getChildCount() - 1);
			float y = row.getTop() + row.getHeight() / 2f;
			// x of 1 pixel is just inside the left edge; y is the middle of the row.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	protected static void longPress(ListView list, int position) {
		// Calls the listener directly with id 0, skipping touch handling. The position is also
		// used as a child index, so it is correct only while the list is scrolled to the top.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position),
				position, 0);
	}

	/** Opens the search results for this intent, and returns the first page once it is in. */
	protected static List<YTData> results(Intent search) throws Exception {
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		final SearchResultActivity activity = Robolectric
				.buildActivity(SearchResultActivity.class, search).setup().get();
		// The activity sets movieList once the first page has arrived.
		waitUntil(() -> activity.movieList != null);
		return activity.movieList;
	}

	protected static YTListFragment listFragment(MainActivity activity) {
		// After selectTab, the fragment found in the content container is the selected tab's
		// fragment; the cast fails if that tab isn't a list.
		return (YTListFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
	}
}
