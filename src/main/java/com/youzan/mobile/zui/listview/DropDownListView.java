package com.youzan.mobile.zui.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with a "load more" footer. The footer shows the default text while more can be loaded,
 * a spinner while loading and the no-more text at the end. Tapping it, or (with auto load) reaching
 * the last row, calls the bottom listener; the caller ends the load with
 * {@link #onBottomComplete()}.
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

    private boolean isOnBottomStyle = true;
    private boolean isAutoLoadOnBottom = false;
    private boolean hasMore = true;
    private boolean isShowFooterWhenNoMore = false;
    private boolean isOnBottomLoading = false;
    private boolean isDropDownLoading = false;

    private String footerDefaultText = "点击加载更多";
    private String footerLoadingText = "加载中…";
    private String footerNoMoreText = "没有更多了";

    private LinearLayout footerLayout;
    private TextView footerText;
    private ProgressBar footerProgress;
    private boolean footerAdded;

    private OnClickListener onBottomListener;
    private OnScrollListener onScrollListener;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        super.setOnScrollListener(this);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footerLayout = new LinearLayout(context);
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        footerLayout.setGravity(Gravity.CENTER);
        footerLayout.setPadding(pad, pad, pad, pad);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);
        footerLayout.addView(footerProgress);
        footerText = new TextView(context);
        footerText.setTextColor(Color.parseColor("#969799"));
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerText.setPadding(pad / 2, 0, 0, 0);
        footerLayout.addView(footerText);
        footerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasMore && !isOnBottomLoading) {
                    onBottom();
                }
            }
        });
        setOnBottomStyle(true);
    }

    /**
     * Puts the list back in its starting state (load-more footer on, nothing loading), keeping
     * the footer views the constructor made.
     */
    public void init() {
        isOnBottomLoading = false;
        isDropDownLoading = false;
        setOnBottomStyle(true);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
    }

    /** Whether the list has the load-more footer at all. */
    public void setOnBottomStyle(boolean isOnBottomStyle) {
        this.isOnBottomStyle = isOnBottomStyle;
        if (isOnBottomStyle && !footerAdded) {
            addFooterView(footerLayout, null, false);
            footerAdded = true;
        } else if (!isOnBottomStyle && footerAdded) {
            removeFooterView(footerLayout);
            footerAdded = false;
        }
        updateFooter();
    }

    public boolean isOnBottomStyle() {
        return isOnBottomStyle;
    }

    /** Load the next page when the last row scrolls into view, without a tap. */
    public void setAutoLoadOnBottom(boolean isAutoLoadOnBottom) {
        this.isAutoLoadOnBottom = isAutoLoadOnBottom;
    }

    public void setOnBottomListener(OnClickListener onBottomListener) {
        this.onBottomListener = onBottomListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setShowFooterWhenNoMore(boolean show) {
        this.isShowFooterWhenNoMore = show;
        updateFooter();
    }

    public void setFooterDefaultText(String text) {
        this.footerDefaultText = text;
        updateFooter();
    }

    public void setFooterNoMoreText(String text) {
        this.footerNoMoreText = text;
        updateFooter();
    }

    /** Starts a bottom load: shows the spinner and calls the bottom listener. */
    public void onBottom() {
        if (!isOnBottomStyle || isOnBottomLoading) {
            return;
        }
        isOnBottomLoading = true;
        updateFooter();
        if (onBottomListener != null) {
            onBottomListener.onClick(footerLayout);
        }
    }

    /** The bottom load ended (with or without new rows). */
    public void onBottomComplete() {
        isOnBottomLoading = false;
        updateFooter();
    }

    /** Ends any load in progress, top or bottom. */
    public void finishLoading() {
        isDropDownLoading = false;
        onBottomComplete();
    }

    /** A reload of the whole list ended. */
    public void onDropDownComplete() {
        isDropDownLoading = false;
        updateFooter();
    }

    private void updateFooter() {
        if (footerLayout == null) {
            return;
        }
        if (isOnBottomLoading) {
            footerLayout.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText(footerLoadingText);
        } else if (hasMore) {
            footerLayout.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
            footerText.setText(footerDefaultText);
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setText(footerNoMoreText);
            footerLayout.setVisibility(isShowFooterWhenNoMore ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isOnBottomStyle && isAutoLoadOnBottom && hasMore && !isOnBottomLoading && !isDropDownLoading
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onBottom();
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
