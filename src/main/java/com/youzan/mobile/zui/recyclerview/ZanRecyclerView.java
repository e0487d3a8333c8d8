/*
 * A RecyclerView whose setAdapter always ends by installing a WrapperAdapter around the given
 * adapter, and whose header and footer methods forward to that wrapper. Each forwarding method
 * casts getAdapter() to WrapperAdapter and does nothing, or returns 0, when no adapter is set.
 * Views added before setAdapter are therefore dropped.
 */
package com.youzan.mobile.zui.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ZanRecyclerView extends RecyclerView {

    public ZanRecyclerView(Context context) {
        super(context);
    }

    public ZanRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZanRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View view) {
        WrapperAdapter adapter = (WrapperAdapter) getAdapter();
        if (null != adapter) {
            adapter.addFooterView(view);
        }
    }

    public void addHeaderView(View view) {
        WrapperAdapter adapter = (WrapperAdapter) getAdapter();
        if (null != adapter) {
            adapter.addHeaderView(view);
        }
    }

    public int getFooterCount() {
        WrapperAdapter adapter = (WrapperAdapter) getAdapter();
        if (null != adapter) {
            return adapter.getFooterCount();
        }
        return 0;
    }

    public int getHeaderCount() {
        WrapperAdapter adapter = (WrapperAdapter) getAdapter();
        if (null != adapter) {
            return adapter.getHeaderCount();
        }
        return 0;
    }


    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The three refresh wrapper types are first set directly and then replaced by a
        // WrapperAdapter around them. A null adapter reaches the WrapperAdapter constructor, which
        // throws when it registers its observer.
        if (adapter instanceof PullDownToRefreshWrapperAdapter
                || adapter instanceof PullUpToRefreshWrapperAdapter
                || adapter instanceof PullToRefreshWrapperAdapter) {
            super.setAdapter(adapter);
        }
        final WrapperAdapter wrappedAdapter = new WrapperAdapter(adapter);
        super.setAdapter(wrappedAdapter);
    }

}
