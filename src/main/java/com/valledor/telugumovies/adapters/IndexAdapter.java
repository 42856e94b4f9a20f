/*
 * Backs a grid of buttons, one per index string. Each button's click starts SearchResultActivity
 * with that string as the "keyword" extra and "index" as the "search" extra.
 */
package com.valledor.telugumovies.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.valledor.telugumovies.SearchResultActivity;

/**
 * One button a first letter ("0-9" stands for every digit); each opens the movies whose titles
 * start with it.
 */
public class IndexAdapter extends BaseAdapter {

	Activity context;
	String[] indexes;

	public IndexAdapter(Activity context, String[] indexes) {
		this.context = context;
		this.indexes = indexes;
	}

	@Override
	public int getCount() {
		return indexes.length;
	}

	@Override
	public Object getItem(int position) {
		return indexes[position];
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, because the strings have no ids of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled button is reused as it is, so its text and listener are both replaced below.
		// The cast holds because this adapter only ever returns Buttons.
		Button button = convertView == null ? new Button(context) : (Button) convertView;
		// Final so the listener captures this position's string; a recycled button's old listener
		// is overwritten, not kept.
		final String index = indexes[position];
		button.setText(index);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SearchResultActivity.class);
				intent.putExtra("keyword", index);
				intent.putExtra("search", "index");
				context.startActivity(intent);
			}
		});
		return button;
	}
}
