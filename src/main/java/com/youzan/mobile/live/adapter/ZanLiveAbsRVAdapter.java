/*
 * Base adapter that puts click and long-click handling on the root view of each bound row and
 * relays its RecyclerView's scroll events to a list of listeners. Subclasses bind their own views
 * in onBindViewHolder and then call super so that the handlers are attached. Subclasses also set
 * the context from the parent ViewGroup in onCreateViewHolder, so getContext returns null until
 * the first view holder has been created.
 */
package com.youzan.mobile.live.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义RecyclerView.Adapter抽象基类
 */
public abstract class ZanLiveAbsRVAdapter extends RecyclerView.Adapter<ZanLiveAbsRVAdapter.ClickableViewHolder> {

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int position, ClickableViewHolder holder);
    }

    interface OnItemLongClickListener {
        boolean onItemLongClick(int position, ClickableViewHolder holder);
    }

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    private List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();

    ZanLiveAbsRVAdapter(RecyclerView recyclerView) {
        // A single relay listener is registered once, at construction. It forwards each scroll
        // callback to every entry in scrollListeners, so it does nothing while that list is empty.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (RecyclerView.OnScrollListener listener : scrollListeners) {
                    listener.onScrollStateChanged(recyclerView, newState);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                for (RecyclerView.OnScrollListener listener : scrollListeners) {
                    listener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(final ClickableViewHolder holder, final int position) {
        // Both handlers are replaced on every bind. The position handed to the listeners is the
        // one captured at this bind, not the holder's position at the time of the click.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                // The click is reported to the analytics helper before the listener check, so it
                // is tracked even when no item listener is set.
                AutoTrackHelper.trackViewOnClick(view);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, holder);
                }
            }
        });

        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no long-click listener is set, so the long press is not
                // consumed and the view's default handling still applies.
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(position, holder);
            }
        });
    }

    /**
     * Keeps the inflated item view as rootView, so subclasses can look up child views and the base
     * adapter can attach its handlers to it.
     */
    public static class ClickableViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        public ClickableViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        /**
         * T is inferred from the assignment target, so callers get the child view without a cast.
         */
        public <T extends View> T findViewById(@IdRes int id) {
            return rootView.findViewById(id);
        }

        View getRootView() {
            return rootView;
        }
    }

}
