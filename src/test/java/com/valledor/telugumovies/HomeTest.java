/*
 * Covers the home tab and activity recreation. The first test checks each carousel's item count
 * and the first movie's title, then that tapping a movie offers its two mirrors while tapping a
 * song plays it at once. The second test checks that after recreation the selected tab comes back
 * and that each tab's views are built with the new activity as their context.
 */
package com.valledor.telugumovies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valledor.telugumovies.carousel.CoverFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTestCase {

	@Test
	public void carouselsShowTheIndexAndTapsOpenMirrorsOrPlay() throws Exception {
		MainActivity activity = startApp(0);
		int[] carousels = { R.id.movie_carousel, R.id.song_carousel, R.id.comedy_carousel,
				R.id.show_carousel, R.id.trailer_carousel };
		// The counts follow the carousel array's order and depend on the data the backend serves.
		int[] counts = { 10, 10, 3, 3, 3 };
		for (int i = 0; i < carousels.length; i++) {
			CoverFlow carousel = (CoverFlow) activity.findViewById(carousels[i]);
			assertEquals(counts[i], carousel.getAdapter().getCount());
		}
		CoverFlow movies = (CoverFlow) activity.findViewById(R.id.movie_carousel);
		assertEquals("Amma Cheppina Katha",
				((TextView) movies.getSelectedView().findViewById(R.id.thumb_title)).getText());

		// Movies have mirrors, so a tap opens the choice dialog instead of playing.
		movies.performItemClick(null, 0, 0);
		assertArrayEquals(new CharSequence[] { "Mirror 1", "Mirror 2" },
				shadowOf(waitForDialog()).getItems());
		CoverFlow songs = (CoverFlow) activity.findViewById(R.id.song_carousel);
		// Position 1 is the second song, whose id is so02, and it plays with no dialog.
		songs.performItemClick(null, 1, 1);
		assertPlays(activity, "so02");
	}

	@Test
	public void aRecreatedScreenKeepsItsTabAndBuildsEachTabWithTheNewActivity() throws Exception {
		ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class, startedBy(launch())).setup();
		// Visiting search and home first means those fragments exist when the activity is
		// recreated, so each of them has to be rebuilt with the new activity.
		selectTab(controller.get(), SearchTest.SEARCH);
		selectTab(controller.get(), 0);
		selectTab(controller.get(), ListTest.SONGS);
		// Recreation goes through the save and restore paths in MainActivity, carrying the songs
		// tab index across.
		controller.recreate();
		MainActivity activity = controller.get();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(ListTest.SONGS, activity.getSupportActionBar().getSelectedNavigationIndex());
		// views built with the destroyed activity would keep it alive, and its dialogs fail
		ListView songs = listFragment(activity).listView;
		// Position 10 is the row after the first page's ten items, the footer.
		assertSame(activity, songs.getAdapter().getView(10, null, songs).getContext());
		selectTab(activity, 0);
		// Carousel and grid children are checked only after their tab is selected, so their views
		// have been built by then.
		assertSame(activity, ((ViewGroup) activity.findViewById(R.id.song_carousel)).getChildAt(0)
				.getContext());
		selectTab(activity, SearchTest.SEARCH);
		assertSame(activity, ((ViewGroup) activity.findViewById(R.id.grid_index)).getChildAt(0)
				.getContext());
	}
}
