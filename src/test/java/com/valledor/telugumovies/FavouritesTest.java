/*
 * Checks that a long press on a movie row toggles it as a favourite, with the matching toast and
 * heart, and that the state survives launching the app again while other rows stay unmarked.
 */
package com.valledor.telugumovies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTestCase {

	/**
	 * Tab 1 is the first menu after home, movies.
	 */
	static final int MOVIES = 1;

	@Test
	public void longPressTogglesAFavouriteAndHeartsStayAfterARestart() throws Exception {
		MainActivity activity = startApp(MOVIES);
		ListView list = listFragment(activity).listView;
		longPress(list, 0);
		assertEquals(activity.getString(R.string.add_favr), ShadowToast.getTextOfLatestToast());
		assertHeart(R.drawable.heart_red, list, 0);

		// started again: the rows match the stored favourites
		list = listFragment(startApp(MOVIES)).listView;
		// The rows are newly built by the new launch, so the red heart has to come from stored
		// state.
		assertHeart(R.drawable.heart_red, list, 0);
		assertHeart(R.drawable.heart_grey, list, 1);
		longPress(list, 0);
		assertEquals(activity.getString(R.string.remove_favr), ShadowToast.getTextOfLatestToast());
		assertHeart(R.drawable.heart_grey, list, 0);
		list = listFragment(startApp(MOVIES)).listView;
		assertHeart(R.drawable.heart_grey, list, 0);
	}

	static void assertHeart(int heart, ListView list, int position) {
		ImageButton button = (ImageButton) list.getChildAt(position).findViewById(R.id.favorite);
		// Robolectric records which resource a drawable was created from, so the heart is
		// identified by resource id rather than by comparing images.
		assertEquals(heart, shadowOf(button.getDrawable()).getCreatedFromResId());
	}
}
