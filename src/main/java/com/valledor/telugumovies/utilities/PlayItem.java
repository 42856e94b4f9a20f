/*
 * Starts playback by sending a YouTube watch URL to whichever activity handles ACTION_VIEW:
 * directly for an id, or through a dialog that lets the user pick one of a movie's mirrors.
 */
package com.valledor.telugumovies.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valledor.telugumovies.to.YTData;

import java.util.List;

/**
 * Hands a YouTube video to the device's player.
 */
public class PlayItem {

	Activity activity;

	public PlayItem(Activity activity) {
		this.activity = activity;
	}

	public void play(String youtubeId) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.youtube.com/watch?v=" + youtubeId)));
	}

	/**
	 * Lets the user pick one of a movie's mirrors, each a YouTube id, and plays that one.
	 */
	public void showMirros(YTData ytData) {
		// The entry must have a mirror list; the dialog shows one row for each id in it.
		final List<String> mirrors = ytData.getMirrors();
		String[] labels = new String[mirrors.size()];
		for (int i = 0; i < labels.length; i++) {
			// Labels count from 1, so choice 0 shows as Mirror 1 and plays mirrors.get(0).
			labels[i] = "Mirror " + (i + 1);
		}
		new AlertDialog.Builder(activity).setTitle(ytData.getTitle())
				.setItems(labels, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						play(mirrors.get(which));
					}
				}).show();
	}
}
