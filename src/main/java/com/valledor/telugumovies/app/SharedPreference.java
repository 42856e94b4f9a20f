/*
 * Keeps two things in one private SharedPreferences file: a favorites list and the downloaded
 * index JSON. It also rebuilds in-memory maps from that JSON. Favorites are stored as a
 * Gson-serialized array under one key, and adding or removing reads the whole list, changes it and
 * writes it back. The index JSON is saved whole and parsed again on every read. getIndexMap builds
 * category lists keyed by display names, and getActorsMap builds an actor map keyed by role. Both
 * readers depend on saveIndexJson having run earlier. Until then they return an empty map or null.
 */
package com.valledor.telugumovies.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valledor.telugumovies.json.JsonReader;
import com.valledor.telugumovies.to.Actor;
import com.valledor.telugumovies.to.YTData;
import com.valledor.telugumovies.utilities.TagName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreference {

	public static final String PREFS_NAME = "TELUGU_MOVIES";
	public static final String FAVORITES = "iBCTeluguMovFav";

	public static final String INDEX_JSON = "iBCTeluguMovIndexPage";

	public SharedPreference() {
		super();
	}

	// save the favorites
	public void saveFavorites(Context context, List<YTData> favorites) {
		SharedPreferences settings;
		SharedPreferences.Editor editor;

		settings = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();

		Gson gson = new Gson();
		String jsonFavorites = gson.toJson(favorites);

		editor.putString(FAVORITES, jsonFavorites);

		// commit writes synchronously, so a getFavorites call made right after sees the new list.
		editor.commit();
	}

	public void addFavorite(Context context, YTData ytData) {
		// Read-modify-write of the whole stored list. Duplicates are not checked, so adding the
		// same item twice stores it twice.
		List<YTData> favorites = getFavorites(context);
		if (favorites == null)
			favorites = new ArrayList<YTData>();
		favorites.add(ytData);
		saveFavorites(context, favorites);
	}

	public void removeFavorite(Context context, YTData ytData) {
		ArrayList<YTData> favorites = getFavorites(context);
		if (favorites != null) {
			// Removes only the first element that equals ytData by YTData.equals. The stored items
			// are freshly deserialized objects, so a match depends on equality, not identity.
			favorites.remove(ytData);
			saveFavorites(context, favorites);
		}
	}

	/**
	 * Returns null, not an empty list, when nothing has ever been saved.
	 */
	public ArrayList<YTData> getFavorites(Context context) {
		SharedPreferences settings;
		List<YTData> favorites = null;
		settings = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings.contains(FAVORITES)) {
			String jsonFavorites = settings.getString(FAVORITES, null);
			Gson gson = new Gson();
			YTData[] favoriteItems = gson.fromJson(jsonFavorites,
					YTData[].class);

			 // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList so that
			 // add and remove work on the result.
			 List<YTData> favoritesList = Arrays.asList(favoriteItems);
			favorites = new ArrayList<YTData>(favoritesList);
		}
		// The cast holds because favorites is either null or the ArrayList built above.
		return (ArrayList<YTData>) favorites;
	}

	public void saveIndexJson(Context context, JSONObject jsonObject) {
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		settings = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putString(INDEX_JSON, jsonObject.toString());
		editor.commit();
	}

	public Map<String, List<YTData>> getIndexMap(Context context)
			throws JSONException {
		Map<String, List<YTData>> indexItems;
		SharedPreferences settings;
		settings = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// tags and keys are parallel arrays: tags[i] names the JSON field and keys[i] is the map
		// key it is stored under, e.g. TAG_SONGS at i=1 goes under MAP_KEY_SONGS.
		final String[] tags = new String[] { TagName.TAG_MOVIES,
				TagName.TAG_SONGS, TagName.TAG_COMEDY, TagName.TAG_SHOWS,
				TagName.TAG_TRAILERS };

		final String[] keys = new String[] { TagName.MAP_KEY_MOVIES,
				TagName.MAP_KEY_SONGS, TagName.MAP_KEY_COMEDIES,
				TagName.MAP_KEY_SHOWS, TagName.MAP_KEY_TRAILERS };
		// LinkedHashMap keeps the categories in the order of the tags array.
		indexItems = new LinkedHashMap<String, List<YTData>>();
		if (settings.contains(INDEX_JSON)) {
			String indexJson = settings.getString(INDEX_JSON, null);
			// Throws JSONException if the stored string is not valid JSON, and the caller must
			// handle it.
			JSONObject jsonObject = new JSONObject(indexJson);
			for (int i = 0; i < tags.length; i++) {
				List<YTData> ytList;
				JSONArray jsonArray = jsonObject.optJSONArray(tags[i]);
				// A category missing from the JSON gets no entry, so the map can hold fewer than
				// five keys.
				if (jsonArray == null)
					continue;
				// Movies have their own parser, while the other categories share one parser that
				// is told which tag it reads.
				if (tags[i].equalsIgnoreCase(TagName.TAG_MOVIES)) {
					ytList = JsonReader.getMovies(jsonArray);
				} else {
					ytList = JsonReader.getItems(jsonArray, tags[i]);
				}
				indexItems.put(keys[i], ytList);
			}

			return indexItems;
		}
		return indexItems;
	}
	
	public Map<String, List<Actor>> getActorsMap(Context context)
			throws JSONException {
		Map<String, List<Actor>> mapActors;
		SharedPreferences settings;
		settings = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Stays null, not an empty map, when no index is stored or it has no actors array.
		mapActors = null;		
	
		if (settings.contains(INDEX_JSON)) {
			String indexJson = settings.getString(INDEX_JSON, null);
			JSONObject jsonObject = new JSONObject(indexJson);
			JSONArray jsonArray = jsonObject
					.optJSONArray(TagName.TAG_ACTORS);
			if (jsonArray != null)
				mapActors = JsonReader.getActors(jsonArray);

		}
		return mapActors;
	}

}
