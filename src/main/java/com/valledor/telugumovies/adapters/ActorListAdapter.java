/*
 * Lets ArrayAdapter inflate or recycle each row and then replaces the row's text with the actor's
 * name, for both the closed spinner and its drop-down list.
 */
package com.valledor.telugumovies.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valledor.telugumovies.to.Actor;

import java.util.List;

/**
 * Shows actors by name in a spinner.
 */
public class ActorListAdapter extends ArrayAdapter<Actor> {

	public ActorListAdapter(Context context, int resource, List<Actor> actors) {
		super(context, resource, actors);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return showName(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return showName(position, super.getDropDownView(position, convertView, parent));
	}

	/**
	 * The base view already shows the item's toString text; this sets getName instead, because
	 * Actor does not override toString, and the layout's root must be a TextView.
	 */
	private View showName(int position, View view) {
		((TextView) view).setText(getItem(position).getName());
		return view;
	}
}
