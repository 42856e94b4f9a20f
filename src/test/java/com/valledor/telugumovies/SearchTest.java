/*
 * Exercises the search screen's three ways in: a typed keyword, an actor picked by role, and the
 * letter grid. Each test opens the app with startApp(SEARCH), acts on the views, then takes the
 * Intent the screen started and checks its extras and, through results, the items it carries.
 */
package com.valledor.telugumovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.valledor.telugumovies.to.Actor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

	/**
	 * The value every test here passes to startApp to land on the search screen.
	 */
	static final int SEARCH = 6;

	@Test
	public void keywordSearchListsMatchingTitlesAndAnEmptyFieldOnlyWarns() throws Exception {
		MainActivity activity = startApp(SEARCH);
		activity.findViewById(R.id.search_text_button).performClick();
		assertEquals(activity.getString(R.string.key_empty), ShadowToast.getTextOfLatestToast());
		// A null here shows the empty keyword was turned away before any activity started, so the
		// next getNextStartedActivity call sees only the keyword search below.
		assertNull(shadowOf(activity).peekNextStartedActivity());

		EditText keyword = (EditText) activity.findViewById(R.id.search_keyword);
		keyword.setText("katha");
		// The keyboard's search action must start the same search as the button: the request is
		// tagged "movie", and "katha" yields 9 matches.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals("movie", search.getStringExtra("search"));
		assertEquals(9, results(search).size());
	}

	@Test
	public void actorSearchListsTheChosenActorsMovies() throws Exception {
		MainActivity activity = startApp(SEARCH);
		Spinner roles = (Spinner) activity.findViewById(R.id.select_role);
		roles.setSelection(1);
		// The role change may reach the actor spinner only after queued work runs, so the test
		// waits for "Heroine" to be selected before reading the actor list.
		waitUntil(() -> "Heroine".equals(roles.getSelectedItem()));
		Spinner actors = (Spinner) activity.findViewById(R.id.actor_spinner);
		// Positions 0 and 2 pin both the contents and the order of the list loaded for the chosen
		// role.
		assertEquals("Kavya Reddy", ((Actor) actors.getItemAtPosition(0)).getName());
		assertEquals("Sravani", ((Actor) actors.getItemAtPosition(2)).getName());
		actors.setSelection(1);
		// Idling the main looper runs any queued selection callback, so the activity knows the
		// actor at position 1 before the search button is clicked.
		shadowOf(activity.getMainLooper()).idle();
		activity.findViewById(R.id.search_actor).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		// The actor's id travels as the int extra "keyword" (4 for position 1), not the name, and
		// defaults to 0 when it is missing.
		assertEquals(4, search.getIntExtra("keyword", 0));
		assertEquals("Amma Cheppina Katha", results(search).get(0).getTitle());
	}

	@Test
	public void letterCellsListTheMoviesStartingWithThem() throws Exception {
		MainActivity activity = startApp(SEARCH);
		GridView grid = (GridView) activity.findViewById(R.id.grid_index);
		// 27 cells: the "0-9" cell checked next, then 26 others.
		assertEquals(27, grid.getCount());
		Button digits = (Button) grid.getChildAt(0);
		assertEquals("0-9", digits.getText());
		digits.performClick();
		assertEquals("7 Adugulu",
				results(shadowOf(activity).getNextStartedActivity()).get(0).getTitle());
		// Child 2 is the third cell, and its search must return exactly 2 movies.
		grid.getChildAt(2).performClick();
		assertEquals(2, results(shadowOf(activity).getNextStartedActivity()).size());
	}
}
