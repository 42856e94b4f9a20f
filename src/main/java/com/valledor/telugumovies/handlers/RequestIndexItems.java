/*
 * Fetches the index JSON, caches it and moves the app on to MainActivity. doInBackground requests
 * page 1 from the URL in params[0] and saves the response through SharedPreference. It then
 * rebuilds both the per-menu item map and the actors map from the saved data. onPostExecute stores
 * the item map in AppData and replaces the current activity with MainActivity. A request failure
 * kept in error instead shows an alert whose OK button also starts MainActivity.
 */
package com.valledor.telugumovies.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.valledor.telugumovies.MainActivity;
import com.valledor.telugumovies.R;
import com.valledor.telugumovies.app.AppData;
import com.valledor.telugumovies.app.SharedPreference;
import com.valledor.telugumovies.json.GetJSONObject;
import com.valledor.telugumovies.to.YTData;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestIndexItems extends
		AsyncTask<String, Void, Map<String, List<YTData>>> {

	/**
	 * Set on the worker thread by getJsonObject and read in onPostExecute, which AsyncTask runs
	 * after doInBackground returns.
	 */
	Throwable error;

	AlertDialog alertDialog;

	AppData appData;

	private final WeakReference<Activity> activityWeakRef;

	SharedPreference sharedPreference;

	String[] keys;

	public RequestIndexItems(Activity context, String[] keys) {
		activityWeakRef = new WeakReference<Activity>(context);
		appData = (AppData) context.getApplicationContext();
		sharedPreference = new SharedPreference();
		this.keys = keys;
	}

	@Override
	protected Map<String, List<YTData>> doInBackground(String... params) {
		// This empty map is returned if the request fails, the activity is gone, or parsing throws
		// before reassignment. YTListFragment rebuilds the map from SharedPreference when it finds
		// AppData's map empty.
		Map<String, List<YTData>> recentItems = new LinkedHashMap<String, List<YTData>>();
		try {
			JSONObject jsonObject = getJsonObject(params[0]);
			if ((jsonObject != null) && (activityWeakRef.get() != null)) {
				sharedPreference.saveIndexJson(activityWeakRef.get(), jsonObject);
				recentItems = sharedPreference.getIndexMap(activityWeakRef.get());
				appData.setActors(sharedPreference.getActorsMap(activityWeakRef.get()));
			}
		} catch (JSONException e) {
		}
		return recentItems;
	}

	protected void onPostExecute(Map<String, List<YTData>> listItems) {
		if ((activityWeakRef.get() != null)
				&& !activityWeakRef.get().isFinishing()) {
			// An IOException, such as a timeout, gets the time-out text; any other failure gets
			// the generic error text.
			if (error != null && error instanceof IOException) {
				showAlertDialog(activityWeakRef.get().getResources()
						.getString(R.string.time_out));
			} else if (error != null) {
				showAlertDialog(activityWeakRef.get().getResources()
						.getString(R.string.error_occured));
			} else if (listItems != null) {
				appData.setRecentItems(listItems);
				if (!activityWeakRef.get().isFinishing()) {
					activityWeakRef.get().finish();
					Intent mainIntent = new Intent(activityWeakRef.get(),
							MainActivity.class);
					activityWeakRef.get().startActivity(mainIntent);

				}
			}
		}

	}

	/**
	 * Any exception from the fetch is kept in error and null is returned, so doInBackground skips
	 * the saving and parsing.
	 */
	public JSONObject getJsonObject(String url) {
		JSONObject jsonObject = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "API_KEY_PLACEHOLDER");
		map.put("pageNo", Integer.toString(1));
		try {
			jsonObject = GetJSONObject.getJSONObject(url, map);
		} catch (Exception e) {
			error = e;
		}
		return jsonObject;
	}

	public void showAlertDialog(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(activityWeakRef.get()).create();
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// MainActivity is started after a failure as well, so the user does not
						// stay on this screen.
						if (!activityWeakRef.get().isFinishing()) {
							Intent mainIntent = new Intent(
									activityWeakRef.get(), MainActivity.class);
							activityWeakRef.get().finish();
							activityWeakRef.get().startActivity(mainIntent);
						}
					}
				});
		alertDialog.show();
	}

}
