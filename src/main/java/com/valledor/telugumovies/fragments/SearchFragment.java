/*
 * Search screen that opens SearchResultActivity in one of two ways: for an actor picked from
 * spinners, or for typed text. The actor map comes from AppData or, the first time, from the
 * stored index JSON through SharedPreference, and is cached back. The role spinner lists the map's
 * keys. Picking a role fills the actor spinner with that role's actors, sorted. Picking an actor
 * stores selectedActor, whose id the actor button sends. Both intents put the search value in
 * "keyword" and the mode, "actor" or "movie", in "search". An index grid of first characters is
 * shown through IndexAdapter.
 */
package com.valledor.telugumovies.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valledor.telugumovies.R;
import com.valledor.telugumovies.SearchResultActivity;
import com.valledor.telugumovies.adapters.ActorListAdapter;
import com.valledor.telugumovies.adapters.IndexAdapter;
import com.valledor.telugumovies.app.AppData;
import com.valledor.telugumovies.app.SharedPreference;
import com.valledor.telugumovies.to.Actor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SearchFragment extends Fragment implements View.OnClickListener {

	ImageButton searchActor;
	ImageButton searchButton;
	Spinner actorSpinner;
	Spinner roleSpinner;
	GridView movieIndexes;
	EditText searchText;

	/**
	 * Stays null until the actor spinner reports a selection, and while null the actor search
	 * button does nothing.
	 */
	Actor selectedActor;

	Activity context;

	/**
	 * Keyed by role name, with each role listing its actors.
	 */
	Map<String, List<Actor>> mapActors;

	public SearchFragment() {
		super();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment is not created again on rotation, so the actor map is loaded once
		// per fragment instance.
		setRetainInstance(true);

		context = getActivity();

		AppData appData = (AppData) context.getApplicationContext();
		mapActors = appData.getActors();
		// null means not loaded. getActorsMap also returns null when nothing is stored, so the map
		// stays null and is tried again when the next fragment is created.
		if (mapActors == null) {
			SharedPreference sharedPreference = new SharedPreference();
			try {
				mapActors = sharedPreference.getActorsMap(context);
				// A parse error leaves mapActors null.
				appData.setActors(mapActors);
			} catch (JSONException e) {

			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_menu, container, false);
		// The retained fragment outlives its activity, so the view is built with the current one.
		context = getActivity();

		intitalizeView(view);

		return view;
	}

	private void intitalizeView(View view) {
		searchActor = (ImageButton) view.findViewById(R.id.search_actor);
		actorSpinner = (Spinner) view.findViewById(R.id.actor_spinner);
		roleSpinner = (Spinner) view.findViewById(R.id.select_role);
		// Without a map the role spinner gets no adapter, so no role can be picked and the actor
		// spinner stays empty.
		if (mapActors != null) {
			// Roles appear in the map's iteration order.
			List<String> roleList = new ArrayList<String>(mapActors.keySet());
			ArrayAdapter<String> roleAdapter = new ArrayAdapter<String>(
					context, android.R.layout.simple_spinner_item, roleList);
			roleSpinner.setAdapter(roleAdapter);
			roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		// The first cell stands for all digits and is followed by the 26 letters, 27 cells in all.
		final String[] indexes = new String[] { "0-9", "A", "B", "C", "D", "E",
				"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
				"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		movieIndexes = (GridView) view.findViewById(R.id.grid_index);
		movieIndexes.setAdapter(new IndexAdapter(context, indexes));

		searchText = (EditText) view.findViewById(R.id.search_keyword);
		searchButton = (ImageButton) view.findViewById(R.id.search_text_button);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is consumed. Returning false for other actions
				// leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keywordSearch();
					handled = true;
				}
				return handled;
			}
		});

		setListner();
	}

	private void setListner() {

		searchActor.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		roleSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						String selectedRole = (String) parent
								.getItemAtPosition(position);
						// The role comes from the map's own keys, so the lookup finds a list.
						List<Actor> stars = mapActors.get(selectedRole);
						// Sorts in place, so the list cached in AppData is reordered too, by
						// Actor's natural order.
						Collections.sort(stars);
						ActorListAdapter actorsAdapter = new ActorListAdapter(
								context, R.layout.actor_list, stars);
						actorSpinner.setAdapter(actorsAdapter);
						actorsAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		actorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				selectedActor = (Actor) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public void onClick(View view) {
		// The two checks are independent, and a view can match at most one of them.
		if (view == searchActor && selectedActor != null) {
			Intent intent = new Intent(context, SearchResultActivity.class);
			intent.putExtra("keyword", selectedActor.getId());
			intent.putExtra("search", "actor");
			context.startActivity(intent);
		}
		if (view == searchButton) {
			keywordSearch();
		}

	}

	private void keywordSearch() {
		String keyword = searchText.getText().toString();
		// Only fully empty text is rejected, and text made only of spaces is sent as typed.
		if (keyword.length() == 0) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.key_empty), Toast.LENGTH_LONG)
					.show();
		} else {
			Intent intent = new Intent(context, SearchResultActivity.class);
			// For this mode "keyword" holds the raw text, while actor searches put the actor id
			// there.
			intent.putExtra("keyword", keyword);
			intent.putExtra("search", "movie");
			context.startActivity(intent);
		}
	}
}
