/*
 * Adapts a list of items to list rows. getView reuses a recycled row, or asks newView for a new
 * one, then calls bindView with the item at that position. Subclasses supply rows by overriding
 * these two hooks.
 */
package com.youzan.mobile.shopkeeperloansdk.imagepic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {

	protected LayoutInflater inflater;
	
	public BaseArrayAdapter(Context context, List<T> objects) {
		this(context, 0, objects);
	}

	public BaseArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context,textViewResourceId, objects);
		
		// The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}
	
	@Override
	public void addAll(Collection<? extends T> collection) {	
		super.addAll(collection);
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The default newView returns null, so subclasses must override it to get a real row.
			convertView = newView();
		}
		bindView(convertView,getItem(position));
		return convertView;
	}
	protected View newView() {
		return null;
	}

	protected void bindView(View view,T data) {

	}

}
