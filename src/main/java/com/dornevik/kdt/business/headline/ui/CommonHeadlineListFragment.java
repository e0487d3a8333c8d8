package com.dornevik.kdt.business.headline.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.headline.adapter.HeadlineListAdapter;
import com.dornevik.kdt.business.headline.remote.HeadlineService;
import com.dornevik.kdt.business.headline.remote.response.HeadlineEnity;
import com.dornevik.kdt.business.headline.remote.response.HeadlineResponse;
import com.dornevik.kdt.business.headline.utils.UrlUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.remote.ActivitySubscriber;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of the headline pager: the headlines of one section, paged from the server, refreshed
 * by a pull or by {@link #refresh()}; a tap opens the headline in the web view.
 */
public class CommonHeadlineListFragment extends BaseFragment implements TitanRecyclerView.OnLoadMoreListener,
        ItemClickSupport.OnItemClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back, so the section survives the
     * fragment being recreated.
     */
    private static final String ARG_SECTION_ID = "section_id";
    private static final String ARG_SECTION_NAME = "section_name";
    private static final String ARG_SECTION_TYPE = "section_type";

    /**
     * The list given to the adapter in onCreateView. onNext changes it in place and then calls
     * notifyDataSetChanged.
     */
    private final List<HeadlineEnity> headlines = new ArrayList<>();
    /**
     * Number of headlines asked for per request.
     */
    private final int pageSize = 10;
    /**
     * 1-based number of the page to fetch next. onLoadMore raises it before loading, a refresh
     * sets it back to 1, and a failed load-more takes it back down.
     */
    private int page = 1;
    /**
     * Set when a request starts and cleared only in onError or onComplete. While it is set,
     * loadData and onLoadMore do nothing, so two pages are never requested at once.
     */
    private boolean loading = false;
    /**
     * Copied from the last reply's has_next. It decides whether scrolling to the end loads more or
     * shows the all-loaded footer.
     */
    private boolean hasMore = true;

    private String sectionName;
    private String sectionType;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TitanRecyclerView recyclerView;
    private TextView footerView;
    private HeadlineListAdapter adapter;
    private HeadlineService headlineService;

    /**
     * Passes the section through arguments rather than constructor fields, because the system
     * recreates fragments with the no-argument constructor.
     */
    public static CommonHeadlineListFragment newInstance(long sectionId, String sectionName, String sectionType) {
        CommonHeadlineListFragment fragment = new CommonHeadlineListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_SECTION_ID, sectionId);
        args.putString(ARG_SECTION_NAME, sectionName);
        args.putString(ARG_SECTION_TYPE, sectionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the name and type stay null, and the request then goes out with a
        // null section type.
        Bundle args = getArguments();
        if (args != null) {
            sectionName = args.getString(ARG_SECTION_NAME);
            sectionType = args.getString(ARG_SECTION_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_headline_favor, container, false);
        recyclerView = (TitanRecyclerView) view.findViewById(R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_container);
        // The footer is inflated with the list as parent only for its layout params (attach is
        // false). It becomes the list's load-more view, and onLoadMore changes its text.
        footerView = (TextView) inflater.inflate(R.layout.load_footer_view, recyclerView, false);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // The service is created here, in onCreateView, so refresh() can use a null service as the
        // sign that the view does not exist yet.
        headlineService = com.youzan.mobile.remote.CarmenServiceFactory.createService(HeadlineService.class);
        // Load-more starts enabled. onComplete later sets it from the server's has_next.
        recyclerView.setHasMore(true);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setCustomLoadMoreView(footerView);
        adapter = new HeadlineListAdapter();
        adapter.replaceList(sectionType, headlines);
        recyclerView.setAdapter(adapter);
        // Each new view starts over from page 1.
        loadData(true);
        return view;
    }

    /** Reloads the section from its first page; does nothing before the view exists. */
    public void refresh() {
        if (headlineService != null) {
            loadData(true);
        }
    }

    /**
     * Refresh true restarts at page 1 and assumes more pages. False fetches the page that
     * onLoadMore has just advanced to. A call made while another request runs is dropped,
     * including a pull-to-refresh, whose spinner then stops when the running request ends.
     */
    private void loadData(final boolean refresh) {
        if (loading) {
            return;
        }
        if (refresh) {
            page = 1;
            hasMore = true;
        }
        loading = true;
        headlineService.getHeadlineList(page, pageSize, sectionType)
                .compose(new RemoteTransformer<HeadlineResponse>(getContext()))
                .subscribe(new ActivitySubscriber<HeadlineResponse>(getContext()) {
                    @Override
                    public void onNext(HeadlineResponse response) {
                        super.onNext(response);
                        // The old items are cleared only once the new first page has arrived, so
                        // the list stays on screen during a reload, and a failed refresh keeps it.
                        if (refresh) {
                            headlines.clear();
                        }
                        // A reply without items leaves hasMore as it was. On a refresh, the list
                        // has already been emptied at this point.
                        if (response != null && response.response != null && response.response.items != null) {
                            headlines.addAll(response.response.items);
                            hasMore = response.response.hasNext;
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(com.youzan.mobile.remote.response.ErrorResponse error) {
                        super.onError(error);
                        // Undoes onLoadMore's increment so that the next scroll asks for the
                        // failed page again. Example: loading page 3 fails, page goes back to 2,
                        // and the next onLoadMore requests 3 again. A refresh is already at page
                        // 1, so it is left as is.
                        if (!refresh) {
                            page -= 1;
                        }
                        loading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        // Load-more is re-armed only after a successful request; an error leaves
                        // the list's hasMore flag unchanged.
                        recyclerView.setHasMore(hasMore);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        if (hasMore && !loading) {
            page += 1;
            footerView.setText("正在努力加载中。。。");
            loadData(false);
        } else if (!hasMore) {
            footerView.setText("已加载全部");
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Ignores positions outside the list, such as the load-more footer or a tap that arrives
        // after the list has changed.
        if (position < 0 || position >= headlines.size()) {
            return;
        }
        HeadlineEnity headline = headlines.get(position);
        // A headline without a URL only shows a toast; it is neither tracked nor opened.
        if (TextUtils.isEmpty(headline.getContentUrl())) {
            ToastUtil.show(view.getContext(), getString(R.string.url_cant_be_empty));
            return;
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", headline.getContentId());
        maps.put("url", headline.getContentUrl());
        maps.put("title", headline.getContentTitle());
        maps.put("section", sectionName);
        AnalyticsAPI.from(getContext()).event("open_toutiao")
                .eventType("click")
                .pageType("com.dornevik.kdt.business.headline.ui.HeadlinePagerFragment")
                .description(getString(R.string.headline_click))
                .params(maps)
                .track();
        // The headline's URL and image are percent-encoded with Uri.encode because they become
        // query values of the outer link, where their own "?" and "&" would otherwise break the
        // link apart. The title and id are added as they are.
        String url = "wsc://headline/webview";
        url = UrlUtils.appendOrUpdateParam(url, "url", Uri.encode(headline.getContentUrl()));
        url = UrlUtils.appendOrUpdateParam(url, "title", headline.getContentTitle());
        url = UrlUtils.appendOrUpdateParam(url, "img", Uri.encode(headline.getContentImg()));
        url = UrlUtils.appendOrUpdateParam(url, "id", String.valueOf(headline.getContentId()));
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing web-view activity in the task to the
        // front instead of starting a second copy.
        ZanURLRouter.from(view.getContext())
                .action(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .url(url)
                .start();
    }
}
