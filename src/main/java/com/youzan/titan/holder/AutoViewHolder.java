/*
 * Caches a row's child-view lookups by view id in a sparse array, so findViewById runs once per id
 * for the holder's life and later calls read the cache. The getView, findView, getViewById and
 * getTextView methods all forward to get. setText builds on get as a chaining setter that does
 * nothing when the id is not found.
 */
package com.youzan.titan.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * A view holder that finds its child views by id once and keeps them.
 */
public class AutoViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    /** The item's root view. */
    public final View convertView;

    public AutoViewHolder(View itemView) {
        super(itemView);
        convertView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        // A miss is not cached, so an id absent from the layout is searched again on every call.
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public <T extends View> T getView(int id) {
        return get(id);
    }

    public <T extends View> T findView(int id) {
        return get(id);
    }

    public <T extends View> T getViewById(int id) {
        return get(id);
    }

    public TextView getTextView(int id) {
        return get(id);
    }

    public AutoViewHolder setText(int id, CharSequence text) {
        TextView view = get(id);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }
}
