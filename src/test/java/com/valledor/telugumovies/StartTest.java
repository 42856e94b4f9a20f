/*
 * Checks the app start in two rounds. First, the launcher activity opens the main screen and
 * finishes, and the application holds the loaded items and actors. Then a second start, with the
 * backend stopped and the in-memory items cleared, must show the time-out dialog and still reach a
 * main screen whose carousel has items.
 */
package com.valledor.telugumovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.valledor.telugumovies.app.AppData;
import com.valledor.telugumovies.carousel.CoverFlow;
import com.valledor.telugumovies.to.YTData;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

	@Test
	public void launcherLoadsTheIndexAndFallsBackToTheStoredOneWhenTheServerIsDown()
			throws Exception {
		Activity splash = launch();
		openMain(startedBy(splash), 0);
		assertTrue(splash.isFinishing());
		AppData appData = (AppData) RuntimeEnvironment.getApplication();
		assertEquals(10, appData.getRecentItems().get("Movies").size());
		// The key order is compared as well, so the roles must come back as Hero, Heroine,
		// Comedian.
		assertEquals("[Hero, Heroine, Comedian]", appData.getActors().keySet().toString());

		// the next start finds the server down, and nothing in memory
		backend.stop();
		// An empty map makes sure the second start can't reuse the items the first start left in
		// memory.
		appData.setRecentItems(new LinkedHashMap<String, List<YTData>>());
		splash = launch();
		AlertDialog dialog = waitForDialog();
		assertEquals(splash.getString(R.string.time_out), shadowOf(dialog).getMessage());
		// Confirming the time-out dialog is what lets this start go on to the main screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainActivity activity = openMain(startedBy(splash), 0);
		CoverFlow movies = (CoverFlow) activity.findViewById(R.id.movie_carousel);
		// With the server stopped and memory emptied, this title must come from data the first
		// start kept somewhere else.
		assertEquals("Amma Cheppina Katha", ((YTData) movies.getAdapter().getItem(0)).getTitle());
	}
}
