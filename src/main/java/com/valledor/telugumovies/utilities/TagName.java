/*
 * Collects the backend URLs and JSON key names shared by the readers and the request code. Every
 * URL is built on BASE_URL, so pointing the app at another server means changing that one
 * constant. The tests start their backend on the port BASE_URL names.
 */
package com.valledor.telugumovies.utilities;

/**
 * The backend's URLs and the keys of its JSON answers.
 */
public class TagName {

	/** The backend runs on this machine (see the README's stand-in). */
	public static final String BASE_URL = "http://127.0.0.1:8642/";

	/**
	 * Each endpoint is BASE_URL followed by its path.
	 */
	public static final String TRACK_INDEX = BASE_URL + "index";
	public static final String TRACK_MOVIES = BASE_URL + "movies";
	public static final String TRACK_SONGS = BASE_URL + "songs";
	public static final String TRACK_COMEDY = BASE_URL + "comedy";
	public static final String TRACK_SHOWS = BASE_URL + "shows";
	public static final String TRACK_TRAILERS = BASE_URL + "trailers";
	public static final String TRACK_SEARCH_RESULTS = BASE_URL + "search";
	/** A movie's image is a file name under this URL. */
	public static final String MOVIE_THUMBNAIL_URL = BASE_URL + "thumbnails/";

	// arrays of the answers
	public static final String TAG_MOVIES = "movies";
	/**
	 * These names must match the backend's JSON keys exactly, or the optional reads silently get
	 * nothing.
	 */
	public static final String TAG_SONGS = "songs";
	public static final String TAG_COMEDY = "comedy";
	public static final String TAG_SHOWS = "shows";
	public static final String TAG_TRAILERS = "trailers";
	/** The index's actors, and a movie's actor names. */
	public static final String TAG_ACTORS = "actors";

	// fields of an item
	public static final String TAG_TITLE = "title";
	public static final String TAG_IMAGE = "image";
	public static final String TAG_DURATION = "duration";
	public static final String TAG_RATING = "rating";
	/**
	 * JsonReader.getItems requires this key in every non-movie item.
	 */
	public static final String TAG_YOUTUBE_ID = "youtube_id";
	public static final String TAG_MIRRORS = "mirrors";

	// fields of an actor
	public static final String TAG_ID = "id";
	public static final String TAG_NAME = "name";
	/**
	 * JsonReader.getActors groups actors by this value.
	 */
	public static final String TAG_ROLE = "role";

	// keys of the index map: each equals its menu's string resource
	public static final String MAP_KEY_MOVIES = "Movies";
	/**
	 * SplashActivity passes these five keys to RequestIndexItems, in the same order as the menu
	 * tabs.
	 */
	public static final String MAP_KEY_SONGS = "Songs";
	public static final String MAP_KEY_COMEDIES = "Comedies";
	public static final String MAP_KEY_SHOWS = "Shows";
	public static final String MAP_KEY_TRAILERS = "Trailers";
}
