/*
 * Shows headline entries in a TitanRecyclerView under a header with a "more" link and a top image,
 * and forwards taps on those and on list items to a single ClickListener. Every constructor
 * inflates headline_summary and wires the adapter to a list owned by this view. setHeadlineEnities
 * refills that list in place, notifies the adapter, and hides the view when there is nothing to
 * show.
 */
package com.dornevik.kdt.overview.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.overview.R;
import com.dornevik.kdt.business.headline.adapter.HeadlineListAdapter;
import com.dornevik.kdt.business.headline.remote.response.HeadlineEnity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class HeadlineSummaryView extends LinearLayout implements View.OnClickListener, ItemClickSupport.OnItemClickListener {

    private TitanRecyclerView recyclerView;
    private TextView moreView;
    private ClickListener clickListener;
    private View container;
    private ImageView topView;
    private List<HeadlineEnity> headlines;
    private HeadlineListAdapter adapter;

    public HeadlineSummaryView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // inflate with a root returns that root, so container is this view itself and hiding it
        // hides the whole summary.
        container = LayoutInflater.from(getContext()).inflate(R.layout.headline_summary, this);
        recyclerView = (TitanRecyclerView) findViewById(R.id.rv_headline);
        moreView = (TextView) findViewById(R.id.tv_headline_more);
        topView = (ImageView) findViewById(R.id.iv_top);
        // Lets an enclosing scrolling parent take drags instead of the list scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOnItemClickListener(this);

        moreView.setOnClickListener(this);
        topView.setOnClickListener(this);
        // The same list instance is cleared and refilled later, never replaced.
        headlines = new ArrayList<>();
        recyclerView.setHasMore(false);
        adapter = new HeadlineListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setData(headlines);
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        // Every click is tracked, but it is forwarded only when a listener is set.
        AutoTrackHelper.trackViewOnClick(v);
        if (clickListener != null) {
            int id = v.getId();
            if (id == R.id.tv_headline_more) {
                clickListener.onMoreClick();
            } else if (id == R.id.iv_top) {
                clickListener.onTopClick();
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        if (clickListener != null) {
            clickListener.onItemClick(recyclerView, view, position, id);
        }
    }

    public interface ClickListener {
        void onMoreClick();

        void onItemClick(RecyclerView parent, View view, int position, long id);

        void onTopClick();

    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public HeadlineSummaryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeadlineSummaryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeadlineSummaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Copies the elements, so later changes to the caller's list do not show here; a null argument
     * makes addAll throw NullPointerException.
     */
    public void setHeadlineEnities(List<HeadlineEnity> headlineEnities) {
        headlines.clear();
        headlines.addAll(headlineEnities);
        if (headlines.size() > 0) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
        // Redraws the whole list rather than only the changed rows.
        adapter.notifyDataSetChanged();
    }
}
