/*
 * Shows a paged list of favorited headline articles fetched through
 * HeadlineService.getFavoriteList, ten per page. Every request goes through loadData:
 * pull-to-refresh, the empty view's retry and a successful delete call it with refresh true to
 * restart at page 1, while onLoadMore advances the page and appends. The fields page, hasMore,
 * loading and firstLoad are shared between the request callbacks and the listeners. The loading
 * flag stops a refresh or a load-more from starting while a request is running. A tap opens the
 * article through a router URL, and a long press asks for confirmation, then cancels the favorite
 * and reloads.
 */
package com.dornevik.kdt.business.headline.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.headline.adapter.HeadlineListAdapter;
import com.dornevik.kdt.business.headline.utils.UrlUtils;
import com.dornevik.kdt.business.headline.remote.HeadlineService;
import com.dornevik.kdt.business.headline.remote.response.HeadlineEnity;
import com.dornevik.kdt.business.headline.remote.response.HeadlineFavorResponse;
import com.dornevik.kdt.business.headline.remote.response.HeadlineResponse;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.utils.NetworkUtils;
import com.dornevik.kdt.medium.remote.ActivitySubscriber;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.rx.transformer.ProgressTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.recyclerview.util.DensityUtil;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 头条文章列表收藏
 */
public class HeadlineFavorActivity extends BackableActivity implements TitanRecyclerView.OnLoadMoreListener,
        ItemClickSupport.OnItemClickListener, ItemClickSupport.OnItemLongClickListener {

    /**
     * Items behind the list. A refresh response clears it before appending, and other responses
     * append, so the order is the order in which pages arrived. Click positions index straight
     * into it.
     */
    protected List<HeadlineEnity> headlines;

    /**
     * Page size sent with every getFavoriteList call.
     */
    protected int pageSize = 10;
    /**
     * Page number of the latest request, starting at 1. A refresh resets it to 1, onLoadMore adds
     * one, and a failed load-more takes one back.
     */
    protected int page = 1;

    /**
     * Only passed to the adapter together with the list in replaceList.
     */
    private String feedType = "recommend";

    /**
     * Set when a request starts and cleared only in onError or onComplete, not in onNext.
     */
    private boolean loading = false;
    /**
     * Starts false and is set from each response's hasNext. A refresh forces it true, so the first
     * page after a refresh can always be followed by a load-more.
     */
    private boolean hasMore = false;
    /**
     * Stays true until the first request reports back, which keeps the empty view hidden during
     * the first load.
     */
    private boolean firstLoad = true;

    public SwipeRefreshLayout mSwipeRefreshLayout;
    public HeadlineListAdapter mHeadlineListAdapter;

    private TitanRecyclerView recyclerView;
    private HeadlineService headlineService;
    private NoResultView noResultView;
    private TextView footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before initView, because initView hands it to the adapter and starts
        // the first request.
        initData();
        initView();
    }

    private void initData() {
        headlines = new ArrayList<>();
    }

    private void initView() {
        setContentView(R.layout.activity_headline_favor);

        setTitle(R.string.my_favor);

        recyclerView = (TitanRecyclerView) findViewById(R.id.headlines_favor_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.headlines_favor_list_container);
        // The footer is inflated against the recycler view for its layout params but not attached.
        // It becomes the load-more view whose text onLoadMore sets.
        footerView = (TextView) LayoutInflater.from(this).inflate(R.layout.load_footer_view, recyclerView, false);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // The service is created before the first loadData call below, which uses it.
        headlineService = com.youzan.mobile.remote.CarmenServiceFactory.createService(HeadlineService.class);
        assert recyclerView != null;
        // The view is told there is more so that it calls onLoadMore. The activity's own hasMore
        // then decides whether a page is actually requested.
        recyclerView.setHasMore(true);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setOnItemLongClickListener(this);
        recyclerView.setCustomLoadMoreView(footerView);
        mHeadlineListAdapter = new HeadlineListAdapter();
        mHeadlineListAdapter.replaceList(feedType, headlines);

        noResultView = new NoResultView(this);
        // Offline, the empty view shows retry and network-error text with a 140 by 140 dp icon.
        // Online, it shows no text and the no-favorites icon at 80 dp wide by 118 dp high.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            noResultView.setRetryText(getResources().getString(R.string.click_sccreen_to_reload));
            noResultView.setEmptyText(getResources().getString(R.string.network_error));
            noResultView.setBackground(R.drawable.ic_not_found);
            ImageView imageView = noResultView.getImageview();
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = DensityUtil.dpToPx(this, 140.0F);
            params.width = DensityUtil.dpToPx(this, 140.0F);
            imageView.setLayoutParams(params);
        } else {
            noResultView.setEmptyText("");
            noResultView.setRetryText("");
            noResultView.setBackground(R.drawable.headline_no_favor);
            ImageView imageView = noResultView.getImageview();
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = DensityUtil.dpToPx(this, 118.0F);
            params.width = DensityUtil.dpToPx(this, 80.0F);
            imageView.setLayoutParams(params);
        }
        // A retry tap is a full refresh from page 1.
        noResultView.setOnClickListener(new NoResultView.OnClickListener() {
            @Override
            public void onRetryClick() {
                loadData(true);
            }
        });
        mHeadlineListAdapter.setEmptyView(noResultView);
        // Hidden until refreshEmptyView runs after the first request answers.
        noResultView.setVisibility(View.GONE);
        recyclerView.setAdapter(mHeadlineListAdapter);
        // The first load is a non-refresh request for page 1. It does not clear the list and does
        // not check the loading flag.
        loadData(false);
    }

    /**
     * Only delegates to the superclass, as does onCreateOptionsMenu below.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * With refresh true, the call is ignored while loading, and otherwise page and hasMore are
     * reset. With refresh false, the current page is requested without checking loading, so
     * callers must check it. For example, a refresh after three loaded pages sets page to 1, and
     * onNext replaces the 30 items with at most 10.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            if (loading) {
                return;
            }
            page = 1;
            hasMore = true;
        }
        // The empty view is restyled on every request, so it matches the network state at that
        // moment.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            noResultView.setRetryText(getResources().getString(R.string.click_sccreen_to_reload));
            noResultView.setEmptyText(getResources().getString(R.string.network_error));
            noResultView.setBackground(R.drawable.ic_not_found);
            ImageView imageView = noResultView.getImageview();
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = DensityUtil.dpToPx(this, 140.0F);
            params.width = DensityUtil.dpToPx(this, 140.0F);
            imageView.setLayoutParams(params);
        } else {
            noResultView.setEmptyText("");
            noResultView.setRetryText("");
            noResultView.setBackground(R.drawable.headline_no_favor);
            ImageView imageView = noResultView.getImageview();
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = DensityUtil.dpToPx(this, 118.0F);
            params.width = DensityUtil.dpToPx(this, 80.0F);
            imageView.setLayoutParams(params);
        }
        loading = true;
        // The pull-to-refresh spinner is switched off as soon as the request starts.
        mSwipeRefreshLayout.setRefreshing(false);
        mHeadlineListAdapter.notifyDataSetChanged();
        headlineService.getFavoriteList(page, pageSize).compose(new ProgressTransformer<HeadlineResponse>(this))
                .subscribe(new ActivitySubscriber<HeadlineResponse>(this) {

                    @Override
                    public void onNext(HeadlineResponse response) {
                        super.onNext(response);
                        // From here on, refreshEmptyView makes the empty view visible.
                        firstLoad = false;
                        if (refresh) {
                            headlines.clear();
                        }
                        // A null response, body or item list leaves hasMore unchanged and adds
                        // nothing. On a refresh the list has already been cleared, so it ends up
                        // empty.
                        if (response != null && response.response != null && response.response.items != null) {
                            HeadlineResponse.HeadlineListData data = response.response;
                            List<HeadlineEnity> list = data.items;
                            headlines.addAll(list);
                            mHeadlineListAdapter.notifyDataSetChanged();
                            // The server's hasNext decides whether the next onLoadMore asks for
                            // another page.
                            hasMore = data.hasNext;
                        }

                        refreshEmptyView();
                    }

                    @Override
                    public void onError(com.youzan.mobile.remote.response.ErrorResponse error) {
                        super.onError(error);
                        // On failure the spinner is stopped and the items already loaded are kept.
                        // A failed load-more steps the page back so it is requested again.
                        if (!refresh && page > 1) {
                            page -= 1;
                        }
                        loading = false;
                        firstLoad = false;
                        mSwipeRefreshLayout.setRefreshing(loading);
                        mHeadlineListAdapter.notifyDataSetChanged();

                        refreshEmptyView();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        firstLoad = false;
                        // Clearing loading here releases the guard for refresh and load-more once
                        // the stream has finished.
                        loading = false;
                        mSwipeRefreshLayout.setRefreshing(loading);
                        refreshEmptyView();
                    }
                });
    }

    /**
     * Visibility depends only on whether a request has answered yet, not on how many items the
     * list holds.
     */
    public void refreshEmptyView() {
        if (firstLoad) {
            noResultView.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore() {
        // The page number advances only when another page is requested. For example, with page 2
        // loaded and hasMore true, this asks for page 3.
        if (loading) {
            return;
        }
        if (hasMore) {
            page += 1;
            footerView.setText("正在努力加载中。。。");
            loadData(false);
        } else {
            footerView.setText("已加载全部");
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // An item with an empty URL only shows a toast. Otherwise an analytics click event
        // carrying id, url and title is tracked, and then the article is opened.
        if (TextUtils.isEmpty(headlines.get(position).getContentUrl())) {
            ToastUtil.show(view.getContext(), getString(R.string.url_cant_be_empty));
        } else {
            Map<String, Object> maps = new HashMap<>();
            maps.put("id", headlines.get(position).getContentId());
            maps.put("url", headlines.get(position).getContentUrl());
            maps.put("title", headlines.get(position).getContentTitle());
            AnalyticsAPI.from(this).event("open_toutiao")
                    .eventType("click")
                    .pageType("com.dornevik.kdt.business.headline.ui.HeadlineFavorActivity")
                    .description(getString(R.string.headline_click))
                    .params(maps)
                    .track();
            // Each appendOrUpdateParam result is assigned back, so the parameters build up in the
            // order url, title, img and id. Only url and img are passed through Uri.encode.
            String url = "wsc://headline/webview";
            url = UrlUtils.appendOrUpdateParam(url, "url", Uri.encode(headlines.get(position).getContentUrl()));
            url = UrlUtils.appendOrUpdateParam(url, "title", headlines.get(position).getContentTitle());
            url = UrlUtils.appendOrUpdateParam(url, "img", Uri.encode(headlines.get(position).getContentImg()));
            url = UrlUtils.appendOrUpdateParam(url, "id", String.valueOf(headlines.get(position).getContentId()));

            // FLAG_ACTIVITY_REORDER_TO_FRONT brings a running instance of the target activity to
            // the front instead of starting a new one.
            ZanURLRouter.from(view.getContext())
                    .action(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .url(url)
                    .start();
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, final int position, long id) {
        // Asks for confirmation before deleting. The item is taken at long-press time, so the
        // confirmed delete applies to that item.
        final HeadlineEnity item = headlines.get(position);
        DialogUtil.showConfirmDialog(this, getString(R.string.headline_favor_delete_hint), item.getContentTitle(), getString(R.string.ensure_delete), new DialogUtil.DialogListener() {
            @Override
            public void onConfirm() {
                deleteFavor(item.getContentId());
            }
        }, true);
        // Returns true, so the long press is reported as consumed.
        return true;
    }

    /**
     * A negative id sends no request and gives no message. A true response reloads from page 1 so
     * the deleted item drops out, a false one shows a failure toast, and a null one does nothing.
     */
    private void deleteFavor(long contentId) {
        if (contentId >= 0) {
            // The progress bar is hidden in each of onNext, onError and onComplete, so any way the
            // request ends hides it.
            showProgressBar();
            headlineService.cancelFavorite(contentId).compose(new ProgressTransformer<HeadlineFavorResponse>(this)).subscribe(new ActivitySubscriber<HeadlineFavorResponse>(this) {
                @Override
                public void onNext(HeadlineFavorResponse response) {
                    super.onNext(response);
                    hideProgressBar();
                    if (response != null) {
                        if (response.response) {
                            loadData(true);
                        } else {
                            ToastUtil.showResource(HeadlineFavorActivity.this, R.string.headline_favor_delete_failed);
                        }
                    }
                }

                @Override
                public void onError(com.youzan.mobile.remote.response.ErrorResponse error) {
                    super.onError(error);
                    hideProgressBar();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    hideProgressBar();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The leave-page event uses send, while the click event uses track. It is issued before
        // super.onDestroy.
        AnalyticsAPI.from(this).event("leavepage")
                .eventType("display")
                .pageType("com.dornevik.kdt.business.headline.ui.HeadlineFavorActivity")
                .description(this.getResources().getString(R.string.my_favor))
                .send();
        super.onDestroy();
    }

}
