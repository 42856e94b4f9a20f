/*
 * Binds YTData rows to the list item layout, showing title, duration, actors, rating, thumbnail
 * and a favorite heart. getView recycles rows through a ViewHolder and re-reads the stored
 * favorites for each row to choose a red or grey heart. It sets a matching tag that
 * SearchResultActivity's long-click handler reads and flips. addItems appends into the list passed
 * to the constructor, so the caller's list grows too. Thumbnails load through the shared
 * ImageLoader, and a static listener fades in each URI only on its first successful load.
 */
package com.valledor.telugumovies.adapters;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valledor.telugumovies.R;
import com.valledor.telugumovies.app.SharedPreference;
import com.valledor.telugumovies.to.YTData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class YTListAdapter extends BaseAdapter {

	/**
	 * The caller's list itself; addItems mutates it.
	 */
	List<YTData> ytList;
	Activity context;
	private ImageLoadingListener imageListener;
	ImageLoader imageLoader = ImageLoader.getInstance();
	SharedPreference sharedPreference;
	boolean isFavorite;
	DisplayImageOptions options;
	
	public YTListAdapter(List<YTData> ytItems, Activity context, boolean isFavorite){
	
		ytList = ytItems;
		this.context = context;
		sharedPreference = new SharedPreference();
		this.isFavorite = isFavorite;
		
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_stub)
		.showStubImage(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_stub)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		imageListener = new ImageDisplayListener(); 
	}
	
	@Override
	public int getCount() {
	
		return ytList.size();
	}

	@Override
	public YTData getItem(int position) {
		
		return ytList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = context.getLayoutInflater();
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			
			// Typefaces are loaded from assets only for newly inflated rows; recycled rows keep
			// the ones already set.
			Typeface face = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
			holder.title.setTypeface(face);
			
			holder.duration = (TextView) convertView.findViewById(R.id.duration);
			
					
			holder.thumbnail =  (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.actorText = (TextView) convertView.findViewById(R.id.actors);
			
			face = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
			holder.actorText.setTypeface(face);
			
			holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
			holder.favorite = (ImageButton) convertView.findViewById(R.id.favorite);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		YTData ytData = getItem(position);
		holder.title.setText(ytData.getTitle());
		holder.duration.setText(""+ getDurationText(ytData.getDuration()));
		
		// Hiding the field when the list is null stops a recycled row from showing the previous
		// item's actors.
		if(ytData.getActorsList() != null){
			holder.actorText.setText(getActorText(ytData));
			holder.actorText.setVisibility(View.VISIBLE);
		}
		else {
			holder.actorText.setVisibility(View.GONE);
		}
		
		holder.rating.setRating((float)ytData.getRating());
		imageLoader.displayImage(ytData.getImage(),holder.thumbnail,options,imageListener);
		
		// Each bind reads every stored favorite and scans it, so the heart always reflects the
		// current preferences.
		if(checkFavoriteItem(ytData)){
			holder.favorite.setImageResource(R.drawable.heart_red);
			holder.favorite.setTag("red");
		}
		else {
			holder.favorite.setImageResource(R.drawable.heart_grey);
			holder.favorite.setTag("grey");
		}
		
		return convertView;
	}
	
	private String getActorText(YTData ytData){
		
		String actorText="";
		List<String> actors = ytData.getActorsList();
		
		// List.toString gives text like "[A, B]", and removing the brackets leaves "A, B".
		// Brackets inside actor names are removed as well.
		actorText = actors.toString();
		actorText = actorText.replace("[", "");
		actorText = actorText.replace("]", "");
		
		return actorText;
	}
	
	private String getDurationText(int duration) {

		// For example, 3725 seconds gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5
		// seconds, shown as "01:02:05".
		int hour = duration / 3600;
		int minutes = (duration % 3600) / 60;
		int second = duration % 60;

		return format(hour) + ":" + format(minutes) + ":" + format(second);
	}

	private String format(int number) {
		// Pads single digits, so 5 becomes "05" and 12 stays "12".
		return number > 9 ? Integer.toString(number) : "0" + number;
	}
	
	public void addItems(List<YTData> ytItems) {
		ytList.addAll(ytItems);
		// Triggers a redraw so the appended items appear below the existing rows.
		notifyDataSetChanged();
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	
		// A null observer is dropped here instead of being passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	// fades in each image only the first time it is shown
	private static class ImageDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every adapter instance shares it. The shown code only adds to it, so it holds
		 * each URI ever displayed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			
			// Fading is skipped when no bitmap was loaded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	public boolean checkFavoriteItem(YTData ytData) {

		boolean check = false;
		List<YTData> favorites = sharedPreference.getFavorites(context);
		
		if (favorites != null) {
			for (YTData ytItem : favorites) {
				// Matching uses YTData.equals, so a favorite is found only when equals reports it
				// equal to this item.
				if (ytItem.equals(ytData)) {
					check = true;
					break;
				}
			}
		}
		
		return check;
	}
	
	private class ViewHolder{
		
		TextView title;
		TextView duration;
		ImageView thumbnail;
		TextView actorText;
		RatingBar rating;
		ImageButton favorite;
	}
}
