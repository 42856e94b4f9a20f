/*
 * Shows a progress layout while RequestIndexItems fetches TagName.TRACK_INDEX for the five menu
 * keys; the tests expect the next activity this screen starts to be MainActivity.
 */
package com.valledor.telugumovies;

import android.app.Activity;
import android.os.Bundle;

import com.valledor.telugumovies.handlers.RequestIndexItems;
import com.valledor.telugumovies.utilities.TagName;

/**
 * The launcher: downloads the index, then RequestIndexItems opens MainActivity.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress);
		// The keys are in the same order as the menu tabs in MainActivity.
		String[] keys = new String[] { TagName.MAP_KEY_MOVIES, TagName.MAP_KEY_SONGS,
				TagName.MAP_KEY_COMEDIES, TagName.MAP_KEY_SHOWS, TagName.MAP_KEY_TRAILERS };
		new RequestIndexItems(this, keys).execute(TagName.TRACK_INDEX);
	}
}
