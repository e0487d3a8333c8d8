/*
 * Builds its whole tree in code as a vertical stack: a grey 12sp title, a container for preview
 * rows, and a blue 14sp view-more line. Callers add preview rows one by one and then refer to them
 * by insertion index for lookup and visibility. The index-based methods therefore need
 * addPreviewItem to have been called enough times first. The view-more line starts visible and
 * empty until setViewMoreTips fills it.
 */
package com.dornevik.kdt.business.customer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of search results: the title, a few preview rows and a "view more" line under
 * them that the caller may hide.
 */
public class ViewMoreLayout extends LinearLayout {

    private final TextView titleView;
    private final LinearLayout previewContainer;
    private final TextView viewMoreView;
    /**
     * Mirrors previewContainer's children in order; rows must be added only through addPreviewItem
     * to keep the two in step.
     */
    private final List<View> previewItems = new ArrayList<>();

    public ViewMoreLayout(Context context) {
        // Passing null attrs runs the one constructor that builds the children, where the final
        // fields are set.
        this(context, null);
    }

    public ViewMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 15dp in pixels; on a screen of density 2 that is 30px, giving 30px side padding and 15px
        // top and bottom padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#969799"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        previewContainer = new LinearLayout(context);
        previewContainer.setOrientation(VERTICAL);
        addView(previewContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewMoreView = new TextView(context);
        viewMoreView.setTextColor(Color.parseColor("#155BD4"));
        viewMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        viewMoreView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(viewMoreView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Adds a preview row at the end; rows are then addressed by their index. */
    public void addPreviewItem(View item) {
        previewItems.add(item);
        previewContainer.addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getPreviewItem(int index) {
        // An index past the rows added throws IndexOutOfBoundsException.
        return previewItems.get(index);
    }

    public void setPreviewItemVisible(int index, boolean visible) {
        previewItems.get(index).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setViewMoreTipsVisible(boolean visible) {
        // GONE makes the group end at its last preview row.
        viewMoreView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setViewMoreTips(CharSequence tips) {
        viewMoreView.setText(tips);
    }

    public void setViewMoreClickListener(OnClickListener listener) {
        viewMoreView.setOnClickListener(listener);
    }
}
