/*
 * Shows one category's videos as a list that starts from cached index items and grows page by
 * page. onCreateView takes the category from the "menu" argument and fills the list from AppData's
 * recent items, loading them from SharedPreference when that map is empty. It also attaches a
 * progress footer. When scrolling stops near the end, onScrollStateChanged calls sendRequest,
 * which hands pageNo, the list and that footer to a RequestYTList task that appends the next page.
 * pageNo and previousTotal live on the retained instance, so they survive view rebuilds; taps play
 * an item or show its mirrors, and long presses toggle its favorite state.
 */
package com.valledor.telugumovies.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.valledor.telugumovies.R;
import com.valledor.telugumovies.adapters.YTListAdapter;
import com.valledor.telugumovies.app.AppData;
import com.valledor.telugumovies.app.SharedPreference;
import com.valledor.telugumovies.handlers.RequestYTList;
import com.valledor.telugumovies.to.YTData;
import com.valledor.telugumovies.utilities.CheckNetworkConnection;
import com.valledor.telugumovies.utilities.PlayItem;
import com.valledor.telugumovies.utilities.TagName;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class YTListFragment extends ListFragment implements
		AbsListView.OnScrollListener {
	public ListView listView;

	String menu, data[];

	/**
	 * The page last requested. It starts at 1 for the cached items, so the first scroll request
	 * asks for page 2.
	 */
	private int pageNo;

	/**
	 * The ListView count (items plus footer) when the last page request was sent. No new request
	 * goes out until the list has grown past it.
	 */
	private int previousTotal = 0;

	public List<YTData> ytList;

	AppData appData;

	SharedPreference sharedPreference;

	Activity activity;

	YTListAdapter ytListAdapter;

	View footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		activity = getActivity();
		sharedPreference = new SharedPreference();
		pageNo = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list, container, false);
		// The retained fragment outlives its activity, so the view is built with the current one.
		activity = getActivity();
		appData = (AppData) activity.getApplicationContext();
		menu = getArguments().getString("menu");
		listView = (ListView) view.findViewById(android.R.id.list);
		// Each list view gets its own progress footer, so addFooterView and removeFooterView
		// never get null.
		footerView = getProgressView();
		// The footer is added before setAdapter. The ListView then wraps the adapter in a
		// HeaderViewListAdapter, and RequestYTList casts to that type when it appends a page.
		// It is not selectable, so tapping or pressing it reaches no listener.
		listView.addFooterView(footerView, null, false);
		Map<String, List<YTData>> recentItems = appData.getRecentItems();
		// An empty map means the application-level cache has not been filled, so the saved index
		// is parsed and stored back in AppData for later fragments. On a parse error no entry is
		// found and the list gets no adapter.
		if (recentItems.size() == 0) {
			SharedPreference sharedPreference = new SharedPreference();
			try {
				recentItems = sharedPreference.getIndexMap(activity);
				appData.setRecentItems(recentItems);
			} catch (JSONException e) {
				recentItems = new LinkedHashMap<String, List<YTData>>();
			}
		}
		// With no entry for this menu, no adapter is set and the list stays empty.
		ytList = recentItems.get(menu);
		if (ytList != null) {
			ytListAdapter = new YTListAdapter(ytList, activity, false);
			listView.setAdapter(ytListAdapter);
			// Fewer than 10 cached items drop the footer up front, so the list shows no loading
			// row.
			if (ytList.size() < 10) {
				listView.removeFooterView(footerView);
			}
		}
		listView.setOnScrollListener(this);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The heart button's tag, "grey" or "red", records the row's favorite state. The
				// toggle reads it and writes the opposite tag together with the matching image.
				ImageButton imageButton = (ImageButton) view
						.findViewById(R.id.favorite);
				if (imageButton.getTag().toString().equalsIgnoreCase("grey")) {
					// position indexes ytList directly because the list has no header views.
					sharedPreference.addFavorite(activity,
							ytList.get(position));
					Toast.makeText(
							activity,
							activity.getResources().getString(R.string.add_favr),
							Toast.LENGTH_SHORT).show();
					imageButton.setTag("red");
					imageButton.setImageResource(R.drawable.heart_red);
				} else {
					sharedPreference.removeFavorite(activity,
							ytList.get(position));
					imageButton.setTag("grey");
					imageButton.setImageResource(R.drawable.heart_grey);
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.remove_favr), Toast.LENGTH_SHORT)
							.show();
				}
				// Returning true consumes the long press, so it does not also fire
				// onListItemClick.
				return true;
			}
		});
		return view;
	}

	public void onResume() {
		super.onResume();
		// Redraws the rows from the adapter's current data when the fragment returns. The adapter
		// is null when the menu had no cached items.
		if (ytListAdapter != null) {
			ytListAdapter.notifyDataSetChanged();
		}
	};

	public void onListItemClick(ListView l, View v, int position, long id) {
		// getItemAtPosition goes through the footer-wrapping adapter, so the row's own data item
		// comes back.
		YTData ytData = (YTData) l.getItemAtPosition(position);
		PlayItem playItem = new PlayItem(activity);
		// Movie entries offer a choice of mirrors, while every other category plays its YouTube id
		// directly.
		if (menu.equalsIgnoreCase(activity.getResources().getString(
				R.string.movies))) {
			playItem.showMirros(ytData);
		} else {
			playItem.play(ytData.getYoutubeId());
		}
	}

	/**
	 * Builds a new task on each call, since an AsyncTask runs only once. RequestYTList reads the
	 * array's first element as the request URL and the second as the JSON array name. A menu
	 * matching none of the five categories sends nothing.
	 */
	public void sendRequest() {
		RequestYTList requestYTList = new RequestYTList(activity, pageNo,
				menu, listView, footerView);
		if (menu.equalsIgnoreCase(activity.getResources().getString(
				R.string.movies))) {
			data = new String[] { TagName.TRACK_MOVIES, TagName.TAG_MOVIES,
					TagName.MOVIE_THUMBNAIL_URL };
			requestYTList.execute(data);
		} else if (menu.equalsIgnoreCase(activity.getResources().getString(
				R.string.songs))) {
			data = new String[] { TagName.TRACK_SONGS, TagName.TAG_SONGS };
			requestYTList.execute(data);
		} else if (menu.equalsIgnoreCase(activity.getResources().getString(
				R.string.comedies))) {
			data = new String[] { TagName.TRACK_COMEDY, TagName.TAG_COMEDY };
			requestYTList.execute(data);
		} else if (menu.equalsIgnoreCase(activity.getResources().getString(
				R.string.shows))) {
			data = new String[] { TagName.TRACK_SHOWS, TagName.TAG_SHOWS };
			requestYTList.execute(data);
		} else if (menu.equalsIgnoreCase(activity.getResources().getString(
				R.string.trailers))) {
			data = new String[] { TagName.TRACK_TRAILERS, TagName.TAG_TRAILERS };
			requestYTList.execute(data);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging is checked only once scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE) {
			// Example: 10 cached items plus the footer give a count of 11. Once the last visible
			// position reaches 8, pageNo goes to 2 and previousTotal to 11. Until the appended
			// page raises the count above 11, a stop takes the else branch.
			if (previousTotal < listView.getCount()) {
				if (listView.getLastVisiblePosition() >= (listView.getCount() - 3)) {
					// pageNo and previousTotal advance only when a request is sent, so a scroll
					// while offline asks for the same page again later.
					if (CheckNetworkConnection.isConnectionAvailable(activity)) {
						pageNo++;
						previousTotal = listView.getCount();
						sendRequest();
					} else {
						// The dialog needs a live activity window, so a finishing activity gets no
						// alert.
						if ((activity != null) && !activity.isFinishing()) {
							AlertDialog alertDialog = new AlertDialog.Builder(
									activity).create();
							alertDialog.setMessage(activity.getResources()
									.getString(R.string.no_conn));
							alertDialog.setCancelable(false);
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
									"OK", new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							alertDialog.show();
						}
					}
				}
			} else {
				// The count has not grown since the last request, so the progress footer is taken
				// off.
				listView.removeFooterView(footerView);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Inflated without a parent, so the footer takes its layout parameters from the ListView it is
	 * added to. activity must already be set.
	 */
	public View getProgressView() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.progress, null);
	}

}
