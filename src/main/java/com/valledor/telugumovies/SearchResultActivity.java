/*
 * Shows a paged list of search results fetched from a remote endpoint, by actor id or by keyword.
 * onCreate reads the search type and keyword from the intent, adds a loading footer and sends the
 * first page request. RequestSearch builds its form parameters from the activity's shared pageNo,
 * keyword and searchBy fields. Its onPostExecute sets the adapter for page 1 and appends later
 * pages to it. onScrollStateChanged increments pageNo and requests again when the user stops near
 * the end. A missing connection or a failed request shows a dialog whose OK button closes the
 * activity.
 */
package com.valledor.telugumovies;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valledor.telugumovies.adapters.YTListAdapter;
import com.valledor.telugumovies.app.AppData;
import com.valledor.telugumovies.app.SharedPreference;
import com.valledor.telugumovies.json.GetJSONObject;
import com.valledor.telugumovies.json.JsonReader;
import com.valledor.telugumovies.to.YTData;
import com.valledor.telugumovies.utilities.CheckNetworkConnection;
import com.valledor.telugumovies.utilities.PlayItem;
import com.valledor.telugumovies.utilities.TagName;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends SherlockFragmentActivity  implements OnScrollListener {

	AppData appData;
	ListView searchList;
	/**
	 * pageNo is the page the next request asks for; previousTotal is the list count, footer
	 * included, when the last later-page request was sent, so no new request goes out until the
	 * count grows.
	 */
	int pageNo, previousTotal = 0;
	String keyword,searchBy;
	YTListAdapter adapter;
	SharedPreference sharedPreference;
	RequestSearch task;
	ProgressBar progressBar;
	View footerView;
	/**
	 * This is the same list object handed to YTListAdapter, and addItems appends into it, so
	 * positions from the list view index it directly.
	 */
	List<YTData> movieList = null;
	Activity activity = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		
		sharedPreference = new SharedPreference();
	
		setContentView(R.layout.search_list);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.root_layout);
		
		TextView view = new TextView(activity);
		view.setText(getResources().getString(R.string.search_result));
		view.setPadding(0, 5, 0, 5);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		view.setTextColor(getResources().getColor(R.color.header_bar_text_color));
		view.setBackgroundColor(getResources().getColor(R.color.header_bar_color));
		layout.addView(view,0);
		
		Bundle extras = getIntent().getExtras();

		// Actor searches carry the keyword as an int extra, turned into a string here; every other
		// search type carries a string. Without extras, keyword and searchBy stay null and are
		// sent that way.
		if (extras != null) {
			searchBy= extras.getString("search");
			if(searchBy.equalsIgnoreCase("actor")){
				keyword = Integer.toString(extras.getInt("keyword"));
			}
			else{
				keyword= extras.getString("keyword");
			}
		}
		
		appData = (AppData) getApplicationContext();
		// Paging starts at 1, and onPostExecute uses pageNo == 1 to choose between setting a new
		// adapter and appending.
		pageNo = 1;
		progressBar  = (ProgressBar) findViewById(R.id.search_pbar);
		progressBar.setVisibility(View.VISIBLE);
		
		searchList= (ListView)findViewById(R.id.search_list);
		footerView = getProgressView();
		
		// The footer is added before any adapter is set, so ListView wraps the adapter in a
		// HeaderViewListAdapter. The unwrapping in onPostExecute depends on that. It is not
		// selectable, so tapping or pressing it reaches no listener.
		searchList.addFooterView(footerView, null, false);
		
		searchList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				YTData ytData = (YTData) parent.getItemAtPosition(position);
				PlayItem playItem = new PlayItem(SearchResultActivity.this);
				// Only items with mirrors react to a tap; other items do nothing.
				if(ytData.getMirrors() != null){
					playItem.showMirros(ytData);
				}	
			}
		});
		
		searchList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// YTListAdapter.getView sets the heart's tag to "red" or "grey". A long press
				// flips both the stored favorite and the tag, so the next press does the opposite.
				ImageButton favoriteView = (ImageButton) view.findViewById(R.id.favorite);
				if(favoriteView.getTag().toString().equalsIgnoreCase("grey")){
					sharedPreference.addFavorite(activity, movieList.get(position));
					Toast.makeText(activity, activity.getResources().getString(R.string.add_favr),
							Toast.LENGTH_SHORT).show();
					favoriteView.setTag("red");
					favoriteView.setImageResource(R.drawable.heart_red);
				}
				else {
					sharedPreference.removeFavorite(activity, movieList.get(position));
					favoriteView.setTag("grey");
					favoriteView.setImageResource(R.drawable.heart_grey);
					Toast.makeText(activity, activity.getResources().getString(R.string.remove_favr),
							Toast.LENGTH_SHORT).show();
				}

				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
			
		});
		
		// Only the first page is requested here; later pages come from onScrollStateChanged.
		if (CheckNetworkConnection.isConnectionAvailable(this)) {
			sendRequest();
		}
		else {
			showAlert();
		}
	}

	@Override
	protected void onPause(){
		
		super.onPause();
		overridePendingTransition(R.anim.anim_reverse_in, R.anim.anim_reverse_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	public void sendRequest() {

		// A fresh task is made for each request because an AsyncTask instance can run only once.
		task = new RequestSearch(this);
		task.execute(new String[]{TagName.TRACK_SEARCH_RESULTS});
	}
	
	private class RequestSearch extends AsyncTask<String, Void, List<YTData>>{
		
		/**
		 * error is set by getJsonObject when the fetch throws and is checked first in
		 * onPostExecute. message holds the server's movies value when it is not an array, and is
		 * shown when page 1 returns nothing.
		 */
		Throwable error;
		String message;
		/**
		 * The weak reference keeps the task from holding the activity alive, and it is checked
		 * before any UI work.
		 */
		private final WeakReference<Activity> activityWeakRef;

		public RequestSearch(Activity context) {
			activityWeakRef = new WeakReference<Activity>(context);
		}
	
		@Override
		protected List<YTData> doInBackground(String... params) {
		
			List<YTData> resultMovieList = null;
			
			try {
				JSONObject jsonObject = getJsonObject(params[0]);
				if(jsonObject != null){
					// When the movies key holds an array it is parsed. Otherwise its value is read
					// as text, and a missing key throws JSONException, which leaves both the
					// result and message null.
					JSONArray jmovies = jsonObject.optJSONArray(TagName.TAG_MOVIES);
					if (jmovies != null) {
						resultMovieList = JsonReader.getMovies(jmovies);
					}
					else {
						message = jsonObject.getString(TagName.TAG_MOVIES); 
					}	
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("exception json", e.getMessage());
			}
			// A null result tells onPostExecute there were no results or the fetch failed.
			return resultMovieList;
		}
			
		public JSONObject getJsonObject(String url){
			
			JSONObject jsonObject = null;
			Map<String, String> formParams = new HashMap<String, String>();
			formParams.put("key","ibc_movies");
			// pageNo is read on the background thread, so it reflects the increment made before
			// sendRequest.
			formParams.put("page",Integer.toString(pageNo));
			formParams.put("keyword", keyword);
			formParams.put("searchBy", searchBy);
			try {
				jsonObject = GetJSONObject.getJSONObject(url, formParams);
			} catch (Exception e) {
				// Any exception is stored. jsonObject stays null, so doInBackground returns null
				// and onPostExecute reports the error.
				error = e;
			}
			
			return jsonObject;
		}
		
		@Override
		protected void onPostExecute(List<YTData> resultMovieList) {
			
			if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
				// An IOException gets the time-out text and any other exception gets a generic
				// error. On any page, OK then closes the activity.
				if(error != null && error instanceof IOException){
					progressBar.setVisibility(View.GONE);
					showAlertDialog(getResources().getString(R.string.time_out),true);
				}
				else if(error != null){
					progressBar.setVisibility(View.GONE);
					showAlertDialog(getResources().getString(R.string.error_occured),true);
				}
				else if(resultMovieList != null){
					if (pageNo == 1) {
						movieList = resultMovieList;
						searchList.setAdapter(new YTListAdapter(movieList,activityWeakRef.get(),false));
						// The scroll listener is registered only after the first adapter exists,
						// so paging can't start before there is something to append to.
						searchList.setOnScrollListener(SearchResultActivity.this);
						// fewer than a full page means there is nothing more to load
						if(movieList.size() < 10){
							searchList.removeFooterView(footerView);
						}
					}
					else {
						adapter = (YTListAdapter) ((HeaderViewListAdapter)searchList.getAdapter()).getWrappedAdapter();
						// An empty page adds nothing. The count then stays equal to previousTotal,
						// so the next idle scroll removes the footer.
						if(resultMovieList.size() != 0){
							adapter.addItems(resultMovieList);
						}
					}
					progressBar.setVisibility(View.GONE);
				}
				else {
					// A null result on page 1 shows the server's message and closes the activity.
					// On a later page it only drops the footer, which ends paging.
					if (pageNo == 1) {
						progressBar.setVisibility(View.GONE);
						showAlertDialog(message,true);
					}
					else {
						searchList.removeFooterView(footerView);
					}
				}		
			}
		}
		
		/**
		 * The dialog can't be cancelled, so OK is the only way out; with finish set, OK also
		 * closes the activity.
		 */
		public void showAlertDialog(String message,final boolean finish){
			
			AlertDialog alertDialog = new AlertDialog.Builder(activityWeakRef.get()).create();
			alertDialog.setMessage(message);
			alertDialog.setCancelable(false);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",	new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(finish){ 
						activityWeakRef.get().finish();
					}
				}
			});

			alertDialog.show();
		}
	}
	
	public View getProgressView(){
		
		return getLayoutInflater().inflate(R.layout.progress, null);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		// Paging is checked only when scrolling stops, not on every scroll frame.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// For example, page 1 returns 10 items plus the footer, so the count is 11. With
			// previousTotal at 0 and the last visible position at 8 or more, pageNo becomes 2 and
			// previousTotal becomes 11. Page 2 then raises the count to 21, which allows page 3.
			if (previousTotal < searchList.getCount()) {
				// request the next page once the user is near the end of the list
				if(searchList.getLastVisiblePosition() >= (searchList.getCount() - 3)){
					pageNo++;
					previousTotal = searchList.getCount();
					if (CheckNetworkConnection
							.isConnectionAvailable(this)) {
						sendRequest();
					} 
					else {
						// pageNo has already been incremented here, but the dialog closes the
						// activity, so that page is never requested.
						showAlert();
					}
				}
			} 
			else {
				searchList.removeFooterView(footerView);
			}
		}
		
	}
	
	public void showAlert(){
		
		// The dialog is shown only while the activity is still running.
		if(activity != null && !activity.isFinishing()){
			AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setMessage(getResources().getString(R.string.no_conn));
			alertDialog.setCancelable(false);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			
			alertDialog.show();
		}
	}
}
