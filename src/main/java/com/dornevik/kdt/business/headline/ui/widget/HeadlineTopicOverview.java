/*
 * Shows a horizontal strip of topics with a "more" link. Every constructor inflates the same
 * layout into this view and wires a horizontal list to a single adapter. setDatas pushes topics
 * into that adapter, and setBannerIdSalt stores an identifier both here and in the adapter.
 * Tapping the more link reports the click to two analytics helpers and routes to the topic list,
 * with the stored identifier inside the bannerId parameter. If setBannerIdSalt has not been
 * called, Java concatenation makes that value end in the text "null".
 */
package com.dornevik.kdt.business.headline.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.R;
import com.dornevik.kdt.business.headline.adapter.TopicListOverviewAdapter;
import com.dornevik.kdt.business.headline.remote.response.TopicEnity;
import com.dornevik.kdt.business.headline.utils.UrlUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.titan.TitanRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HeadlineTopicOverview extends RelativeLayout implements View.OnClickListener {

    private TextView                     moreView;
    private TitanRecyclerView            topicList;
    private TopicListOverviewAdapter     adapter;
    private View separateLine;

    private String bannerIdSalt;

    public HeadlineTopicOverview(Context context) {
        super(context);
        initView(context);
    }

    public HeadlineTopicOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeadlineTopicOverview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this view as root with attach true makes the inflated views children of this
        // layout, which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.headline_topic_overview, this, true);

        moreView = (TextView) findViewById(R.id.headline_topic_more);
        separateLine = findViewById(R.id.separate_line);

        topicList = (TitanRecyclerView) findViewById(R.id.list);
        adapter = new TopicListOverviewAdapter();

        topicList.setHasMore(false);
        moreView.setOnClickListener(this);

        topicList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        topicList.setAdapter(adapter);
    }

    @Override
    @Instrumented
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        VdsAgent.onClick(this, v);
        // With salt "abc", the value handed to UrlUtils under the bannerId key is
        // "section.rec~subject~more~abc".
        String targetUrl = UrlUtils.appendOrUpdateParam("wsc://headline/topiclist", "bannerId", "section.rec~subject~more~" + bannerIdSalt);
        // FLAG_ACTIVITY_REORDER_TO_FRONT makes Android bring an already running instance of the
        // target activity forward instead of starting another.
        ZanURLRouter.from(v.getContext())
                .action(Intent.ACTION_VIEW)
                .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .url(targetUrl)
                .navigate();
    }

    public void setBannerIdSalt(String bannerIdSalt) {
        this.bannerIdSalt = bannerIdSalt;
        adapter.setBannerIdSalt(bannerIdSalt);
    }

    /**
     * Null is replaced with an empty list so the adapter always receives a list.
     * notifyDataSetChanged then redraws every item.
     */
    public void setDatas(List<TopicEnity> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
    }
}
