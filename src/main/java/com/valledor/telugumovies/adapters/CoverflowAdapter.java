/*
 * Shows each YTData as a thumbnail and title in the carousel layout, with the item id equal to its
 * position. Rows are recycled through a ViewHolder kept in the view's tag. Images come from
 * Universal Image Loader's shared instance, and a stub drawable appears while an image loads,
 * after a failure, or for an empty URI.
 */
package com.valledor.telugumovies.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valledor.telugumovies.R;
import com.valledor.telugumovies.to.YTData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CoverflowAdapter extends BaseAdapter {

	Activity context;
	List<YTData> recentItems;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	public CoverflowAdapter(Activity context,List<YTData> recentItems){
	
		this.context = context;
		this.recentItems = recentItems;
		// Images are cached in memory and on disk, so scrolling back to a cover doesn't fetch it
		// again.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_stub)
		.showStubImage(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_stub)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	
	@Override
	public int getCount() {
		return recentItems.size();
	}

	@Override
	public Object getItem(int position) {
		return recentItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder from their tag.
		if(convertView == null){
			convertView = context.getLayoutInflater().inflate(R.layout.carousel, parent,false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.thumb);
			holder.title = (TextView) convertView.findViewById(R.id.thumb_title);
		
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		YTData ytData = (YTData) getItem(position);
		
		holder.title.setText(ytData.getTitle());
		// A null image URI is logged here and then shown as the stub image.
		Log.d("ytdata image null",ytData.getImage() == null?"true":"false");
		imageLoader.displayImage(ytData.getImage(), holder.imageView,options);
		
		return convertView;
	}
	
	private class ViewHolder{
		
		ImageView imageView;
		TextView title;
		
	}
}
