package com.youzan.mobile.zui.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Base of a list adapter that, when set on a {@link ZanRecyclerView}, is wrapped with
 * both a pull-down refresh header and a load-more footer; the adapter's own rows sit between them.
 */
public abstract class PullToRefreshWrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
