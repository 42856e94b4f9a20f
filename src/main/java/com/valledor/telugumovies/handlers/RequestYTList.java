/*
 * Loads one page of a category's items and appends it to a list, or turns the list's progress
 * footer into a retry footer when the request fails. doInBackground fetches the page from the URL
 * in params[0] and parses the JSON array named by params[1]. onPostExecute reaches the
 * YTListAdapter through the HeaderViewListAdapter that the ListView wraps around it. The list must
 * therefore already carry a footer and a YTListAdapter.
 */
package com.valledor.telugumovies.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.valledor.telugumovies.R;
import com.valledor.telugumovies.adapters.YTListAdapter;
import com.valledor.telugumovies.json.GetJSONObject;
import com.valledor.telugumovies.json.JsonReader;
import com.valledor.telugumovies.to.YTData;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestYTList extends AsyncTask<String, Void, List<YTData>> {

	private final WeakReference<Activity> activityWeakRef;

	public ListView listview;

	private String menu;

	private int pageNo;

	private Throwable error;

	String [] data;

	View footerView;

	public RequestYTList(Activity context, int pageNo, String menu,
			ListView listview, View footerView) {
		this.activityWeakRef = new WeakReference<>(context);
		this.menu = menu;
		this.pageNo = pageNo;
		this.listview = listview;
		this.footerView = footerView;
	}

	@Override
	protected List<YTData> doInBackground(String... params) {
		// Kept so the retry button can run a new task with the same URL and array name.
		data = params;
		List<YTData> ytList = null;
		try {
			JSONObject jsonObject =  getJsonObject(params[0]);
			if (jsonObject != null) {
				// A missing array leaves ytList null. With no error, onPostExecute then changes
				// nothing and the progress footer stays in place.
				JSONArray jYtArray = jsonObject.optJSONArray(params[1]);
				if (jYtArray != null) {
					// Movies are parsed by getMovies, and every other menu by getItems with the
					// menu name.
					if (menu.equalsIgnoreCase(activityWeakRef.get()
							.getResources().getString(R.string.movies))) {
						ytList = JsonReader.getMovies(jYtArray);
					} else {
						ytList = JsonReader.getItems(jYtArray, menu);
					}
				}
			}
		} catch (JSONException e) {
		}
		return ytList;
	}

	public JSONObject getJsonObject(String url) {
		JSONObject jsonObject = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "API_KEY_PLACEHOLDER");
		// The page number comes from the caller's pageNo, sent as a decimal string.
		map.put("page", Integer.toString(pageNo));
		try {
			jsonObject = GetJSONObject.getJSONObject(url, map);
		} catch (Exception e) {
			error = e;
		}
		return jsonObject;
	}

	public void removeFooter() {
		// For page 1 the progress footer stays and no retry footer is added; only the alert shows.
		if(pageNo>1) {
			listview.removeFooterView(footerView);
			LayoutInflater inflater =
					activityWeakRef.get().getLayoutInflater();
			final View view = inflater.inflate(R.layout.retry_option, null);
			Button btnRetry = (Button) view.findViewById(R.id.retry);
			btnRetry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Swapping back to the progress footer before re-running keeps a single footer
					// on the list. The new task carries the same pageNo, so the failed page is
					// requested again rather than the next one.
					listview.removeFooterView(view);
					listview.addFooterView(footerView, null, false);
					RequestYTList requestYTList = new RequestYTList(
							activityWeakRef.get(), pageNo, menu,
							listview, footerView);
					requestYTList.execute(data);
				}
			});
			listview.addFooterView(view);

		}
	}


	protected void onPostExecute(List<YTData> ytList) {
		if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
			if ((error != null) && (error instanceof IOException)) {
				removeFooter();
				showAlertDialog(activityWeakRef.get().getResources()
						.getString(R.string.time_out));
			} else if (error != null) {
				removeFooter();
				showAlertDialog(activityWeakRef.get().getResources()
						.getString(R.string.error_occured));
			} else if (ytList != null) {
				YTListAdapter adapter = (YTListAdapter) ((HeaderViewListAdapter) listview
						.getAdapter()).getWrappedAdapter();
				// An empty page removes the loading footer. The fragment's later idle scrolls then
				// find the count unchanged and send no further request.
				if (ytList.size() != 0) {
					adapter.addItems(ytList);
				} else {
					listview.removeFooterView(footerView);
				}
			}
		}
	}

	public void showAlertDialog(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(activityWeakRef.get()).create();
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
}
