/*
 * Shows recent items of five categories in five cover-flow carousels and opens the one that is
 * tapped. When the view is built, it takes the category names and the recent-item map from
 * AppData. If these are missing, it falls back to string resources and to the index JSON stored by
 * SharedPreference, and caches the results back in AppData. Each carousel then gets a
 * CoverflowAdapter over the list whose key matches its category name. A click maps the carousel
 * back to that same list by key and position. Movies go to showMirros, and the other categories
 * play by YouTube id.
 */
package com.valledor.telugumovies.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valledor.telugumovies.R;
import com.valledor.telugumovies.adapters.CoverflowAdapter;
import com.valledor.telugumovies.app.AppData;
import com.valledor.telugumovies.app.SharedPreference;
import com.valledor.telugumovies.carousel.CoverFlow;
import com.valledor.telugumovies.to.YTData;
import com.valledor.telugumovies.utilities.PlayItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RecentListFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private CoverFlow movieCarousel;
	private CoverFlow songCarousel;
	private CoverFlow comedyCarousel;
	private CoverFlow showCarousel;
	private CoverFlow trailerCarousel;
	Activity activity;

	/**
	 * Set by setCarousel and read by onItemClick, so clicks use the lists the carousels were built
	 * from.
	 */
	Map<String, List<YTData>> recents;

	public RecentListFragment() {
		super();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the fragment and its fields across configuration changes. onCreate is not called
		// again for the new activity.
		setRetainInstance(true);
		activity = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.recent_items, container, false);
		// The retained fragment outlives its activity, so the view is built with the current one.
		activity = getActivity();

		movieCarousel = (CoverFlow) view.findViewById(R.id.movie_carousel);
		

		movieCarousel.setSelection(3, true);
		// All five carousels share this fragment as their click listener, and onItemClick tells
		// them apart by identity.
		movieCarousel.setOnItemClickListener(this);

		songCarousel = (CoverFlow) view.findViewById(R.id.song_carousel);
		songCarousel.setSelection(3, true);
		songCarousel.setOnItemClickListener(this);

		comedyCarousel = (CoverFlow) view.findViewById(R.id.comedy_carousel);
		comedyCarousel.setSelection(3, true);
		comedyCarousel.setOnItemClickListener(this);

		showCarousel = (CoverFlow) view.findViewById(R.id.show_carousel);
		showCarousel.setSelection(3, true);
		showCarousel.setOnItemClickListener(this);

		trailerCarousel = (CoverFlow) view.findViewById(R.id.trailer_carousel);
		trailerCarousel.setSelection(3, true);
		trailerCarousel.setOnItemClickListener(this);

		setCarousel();

		return view;
	}

	private void setCarousel() {
		AppData appData = (AppData) activity.getApplicationContext();
		String[] keys = appData.getKeys();
		// The first time through, the names come from string resources in carousel order and are
		// cached in AppData, so later views skip this step.
		if (keys == null) {
			Resources res = getResources();
			keys = new String[] { res.getString(R.string.movies),
					res.getString(R.string.songs),
					res.getString(R.string.comedies),
					res.getString(R.string.shows),
					res.getString(R.string.trailers) };
			appData.setKeys(keys);
		}

		recents = appData.getRecentItems();
		// An empty map means nothing is loaded yet, since AppData starts empty. If no index is
		// stored, getIndexMap returns another empty map, so the next view tries to load again.
		if (recents.size() == 0) {
			SharedPreference sharedPreference = new SharedPreference();
			try {
				recents = sharedPreference.getIndexMap(activity);
				appData.setRecentItems(recents);
			} catch (JSONException e) {
				// On a parse error the empty map is used only here and is not cached. Every
				// carousel is left without an adapter.
				recents = new LinkedHashMap<String, List<YTData>>();
			}
		}

		for (int i = 0; i < keys.length; i++) {
			String menu = keys[i];
			// A list is found only when the key string equals a key in the map exactly. Keys come
			// from resources, while the map is keyed by the TagName map keys.
			List<YTData> recentItems = recents.get(menu);

			// A category with no list leaves its carousel without an adapter.
			if (recentItems == null)
				continue;

			// The key's text, compared ignoring case, chooses which carousel gets the list.
			if (menu.equalsIgnoreCase(activity.getResources().getString(
					R.string.movies))) {
				movieCarousel.setAdapter(new CoverflowAdapter(activity,
						recentItems));
			} else if (menu.equalsIgnoreCase(activity.getResources().getString(
					R.string.songs))) {
				songCarousel.setAdapter(new CoverflowAdapter(activity,
						recentItems));
			} else if (menu.equalsIgnoreCase(activity.getResources().getString(
					R.string.comedies))) {
				comedyCarousel.setAdapter(new CoverflowAdapter(activity,
						recentItems));
			} else if (menu.equalsIgnoreCase(activity.getResources().getString(
					R.string.shows))) {
				showCarousel.setAdapter(new CoverflowAdapter(activity,
						recentItems));
			} else if (menu.equalsIgnoreCase(activity.getResources().getString(
					R.string.trailers))) {
				trailerCarousel.setAdapter(new CoverflowAdapter(activity,
						recentItems));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PlayItem playItem = new PlayItem(activity);
		// position indexes the same list that setCarousel gave to this carousel's adapter.
		if (parent == movieCarousel) {
			List<YTData> recentMovies = recents.get(activity.getResources()
					.getString(R.string.movies));
			// Movies pass the whole item to showMirros, while the other categories play by YouTube
			// id only.
			playItem.showMirros(recentMovies.get(position));
		} else if (parent == songCarousel) {
			List<YTData> recentSongs = recents.get(activity.getResources()
					.getString(R.string.songs));
			playItem.play(recentSongs.get(position).getYoutubeId());
		} else if (parent == comedyCarousel) {
			List<YTData> recentComedies = recents.get(activity.getResources()
					.getString(R.string.comedies));
			playItem.play(recentComedies.get(position).getYoutubeId());
		} else if (parent == showCarousel) {
			List<YTData> recentShows = recents.get(activity.getResources()
					.getString(R.string.shows));
			playItem.play(recentShows.get(position).getYoutubeId());
		} else if (parent == trailerCarousel) {
			List<YTData> recentTrailers = recents.get(activity.getResources()
					.getString(R.string.trailers));
			playItem.play(recentTrailers.get(position).getYoutubeId());
		}

	}

}
