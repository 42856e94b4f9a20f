/*
 * Turns backend JSON arrays into YTData lists and an actor map. getItem reads the fields every
 * entry shares, and getMovies and getItems add the fields specific to their kind. Required keys
 * are read with get methods, which throw JSONException when a key is missing and so abort the
 * whole array, while optional keys use opt methods with defaults.
 */
package com.valledor.telugumovies.json;

import com.valledor.telugumovies.to.Actor;
import com.valledor.telugumovies.to.YTData;
import com.valledor.telugumovies.utilities.TagName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the backend's JSON arrays into transfer objects.
 */
public class JsonReader {

	/**
	 * Movies carry actor names and mirrors; their image is a file name under
	 * TagName.MOVIE_THUMBNAIL_URL.
	 */
	public static List<YTData> getMovies(JSONArray jsonArray) throws JSONException {
		List<YTData> movies = new ArrayList<YTData>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jMovie = jsonArray.getJSONObject(i);
			YTData movie = getItem(jMovie);
			// The thumbnail prefix is always added, even when the entry carries no image.
			movie.setImage(TagName.MOVIE_THUMBNAIL_URL + jMovie.optString(TagName.TAG_IMAGE));
			// A missing actors or mirrors array leaves the field null rather than an empty list.
			movie.setActorsList(getStrings(jMovie.optJSONArray(TagName.TAG_ACTORS)));
			movie.setMirrors(getStrings(jMovie.optJSONArray(TagName.TAG_MIRRORS)));
			movies.add(movie);
		}
		return movies;
	}

	/**
	 * Songs, comedies, shows and trailers: each is one YouTube video, read alike whatever its
	 * menu.
	 */
	public static List<YTData> getItems(JSONArray jsonArray, String menu) throws JSONException {
		List<YTData> items = new ArrayList<YTData>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jItem = jsonArray.getJSONObject(i);
			YTData item = getItem(jItem);
			// Unlike a movie's image, this one is used as given, with no URL prefix.
			item.setImage(jItem.optString(TagName.TAG_IMAGE));
			// Required: one entry without it makes the call throw, and the items already read are
			// lost.
			item.setYoutubeId(jItem.getString(TagName.TAG_YOUTUBE_ID));
			item.setActorsList(getStrings(jItem.optJSONArray(TagName.TAG_ACTORS)));
			items.add(item);
		}
		return items;
	}

	/**
	 * Groups the actors by role, roles in the order they first appear.
	 */
	public static Map<String, List<Actor>> getActors(JSONArray jsonArray) throws JSONException {
		Map<String, List<Actor>> actors = new LinkedHashMap<String, List<Actor>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jActor = jsonArray.getJSONObject(i);
			String role = jActor.getString(TagName.TAG_ROLE);
			if (!actors.containsKey(role)) {
				actors.put(role, new ArrayList<Actor>());
			}
			// Example: roles Hero, Heroine, Hero in that order give {Hero=[first, third],
			// Heroine=[second]}, with each list kept in array order.
			actors.get(role).add(new Actor(jActor.getInt(TagName.TAG_ID),
					jActor.getString(TagName.TAG_NAME)));
		}
		return actors;
	}

	private static YTData getItem(JSONObject jItem) throws JSONException {
		YTData item = new YTData();
		item.setTitle(jItem.getString(TagName.TAG_TITLE));
		// A missing duration becomes 0 and a missing rating 0.0; only the title is required here.
		item.setDuration(jItem.optInt(TagName.TAG_DURATION));
		item.setRating(jItem.optDouble(TagName.TAG_RATING, 0));
		return item;
	}

	/** Returns null for a missing array. */
	private static List<String> getStrings(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null) {
			return null;
		}
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			strings.add(jsonArray.getString(i));
		}
		return strings;
	}
}
