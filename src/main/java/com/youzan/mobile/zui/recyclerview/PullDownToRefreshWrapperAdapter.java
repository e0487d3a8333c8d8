package com.youzan.mobile.zui.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Base of a list adapter that, when set on a {@link ZanRecyclerView}, is wrapped with
 * a pull-down refresh header only; the adapter's own rows sit between them.
 */
public abstract class PullDownToRefreshWrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
