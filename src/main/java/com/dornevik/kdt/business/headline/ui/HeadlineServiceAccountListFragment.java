/*
 * Shows a paged, pull-to-refresh list of subscribed service accounts, loaded 10 per request
 * through `loadAccounts`. The first load comes from `onViewCreated`. Swipe-refresh and the empty
 * view's retry pass `refresh=true`, which restarts at page 1. `onLoadMore` advances `page` while
 * `hasNextPage` holds. The subscriber callbacks share `accounts`, `page`, `hasNextPage`,
 * `isLoading` and `firstLoad` to decide what the list, spinner and empty view show. Tapping an
 * item routes to an in-app web page for that account.
 */
package com.dornevik.kdt.business.headline.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.headline.adapter.ServiceAccountAdapter;
import com.dornevik.kdt.business.headline.utils.UrlUtils;
import com.dornevik.kdt.business.headline.remote.HeadlineService;
import com.dornevik.kdt.business.headline.remote.response.HeadlineServiceAccountEnity;
import com.dornevik.kdt.business.headline.remote.response.HeadlineServiceAccountResponse;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.utils.NetworkUtils;
import com.dornevik.kdt.medium.remote.ActivitySubscriber;
import com.youzan.mobile.remote.RemoteServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponse;
import com.youzan.mobile.remote.rx.transformer.ProgressTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class HeadlineServiceAccountListFragment extends BaseFragment implements TitanRecyclerView.OnLoadMoreListener, ItemClickSupport.OnItemClickListener {
    private TitanRecyclerView recyclerView;
    /**
     * This same list object is given to the adapter once and then changed in place, followed by
     * `notifyDataSetChanged`, so it must not be replaced by a new list.
     */
    protected List<HeadlineServiceAccountEnity> accounts;
    private ServiceAccountAdapter adapter;
    private TextView loadMoreFooter;
    private HeadlineService headlineApi;
    private NoResultView noResultView;
    public SwipeRefreshLayout refreshLayout;
    protected int pageSize = 10;
    /**
     * One-based page number sent with each request. `onLoadMore` raises it, a failed load-more
     * lowers it, and a refresh resets it to 1.
     */
    protected int page = 1;
    private boolean isLoading = false;
    /**
     * Stays true until the first response or failure, so the empty view is not shown while the
     * first page is still loading.
     */
    private boolean firstLoad = true;
    /**
     * Starts false, is set true by a refresh, and afterwards follows the server's `isHasNext`
     * flag.
     */
    private boolean hasNextPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {

        }
        accounts = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_headline, container, false);
        recyclerView = (TitanRecyclerView) view.findViewById(R.id.headlines_list);
        // The footer is inflated with the recycler as parent only for layout params. The `false`
        // argument leaves attaching it to `setCustomLoadMoreView`.
        loadMoreFooter = (TextView) inflater.inflate(R.layout.load_footer_view, recyclerView, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.headlines_list_container);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAccounts(true);
            }
        });
        headlineApi = RemoteServiceFactory.create(HeadlineService.class);
        recyclerView.setHasMore(true);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setCustomLoadMoreView(loadMoreFooter);
        adapter = new ServiceAccountAdapter();
        adapter.setData(accounts);
        noResultView = new NoResultView(getContext());
        noResultView.setBackground(R.drawable.service_account_empty);
        noResultView.setRetryText("");
        // This text is chosen from the network state at view creation. `onFailure` chooses it
        // again after a failed request.
        if (!NetworkUtils.isNetworkAvailable(getContext())){
            noResultView.setEmptyText(getContext().getResources().getString(R.string.network_error));
        } else {
            String emptyTextFormat = getResources().getString(R.string.headline_no_data);
            noResultView.setEmptyText(String.format(emptyTextFormat, "关注的服务号"));
        }
        noResultView.setOnClickListener(new NoResultView.OnClickListener() {
            @Override
            public void onRetryClick() {
                loadAccounts(true);
            }
        });
        adapter.setEmptyView(noResultView);
        // Hidden until `updateEmptyView` runs after the first response or failure.
        noResultView.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial load uses `refresh=false`, so it skips the `isLoading` check and the list
        // clearing, and requests page 1 from the field's default.
        loadAccounts(false);
    }

    private void loadAccounts(final boolean refresh) {
        // Only a refresh is dropped while a request is running. For example, pulling down during a
        // page-3 load does nothing, while an idle refresh sets `page` back to 1.
        if (refresh) {
            if (isLoading) {
                return;
            }
            page = 1;
            hasNextPage = true;
        }
        // Set before the request and cleared only in `onComplete` or `onFailure`, which blocks
        // overlapping refreshes and load-mores.
        isLoading = true;


        final ActivitySubscriber<HeadlineServiceAccountResponse> subscriber = new ActivitySubscriber<HeadlineServiceAccountResponse>(getContext()){
            @Override
            public void onNext(HeadlineServiceAccountResponse headlineServiceAccountResponse) {
                super.onNext(headlineServiceAccountResponse);
                firstLoad = false;
                // The list is cleared only when the response arrives, so the old items stay
                // visible during a refresh.
                if (refresh) {
                    accounts.clear();
                }
                if (headlineServiceAccountResponse != null &&
                        headlineServiceAccountResponse.response != null &&
                        headlineServiceAccountResponse.response.getList() != null) {
                    accounts.addAll(headlineServiceAccountResponse.response.getList());
                    // A response with a null list leaves `hasNextPage` unchanged, so more pages
                    // may still be requested.
                    hasNextPage = headlineServiceAccountResponse.response.isHasNext();
                    adapter.notifyDataSetChanged();
                }
                updateEmptyView();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                firstLoad = false;
                // `onNext` does not clear `isLoading`; `onComplete` does, and it also stops the
                // swipe spinner.
                isLoading = false;
                refreshLayout.setRefreshing(isLoading);
                updateEmptyView();
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
                isLoading = false;
                firstLoad = false;
                refreshLayout.setRefreshing(isLoading);
                // A failed refresh empties the list. A failed load-more keeps the pages already
                // shown and steps page back so the next load-more asks for it again.
                if (refresh) {
                    accounts.clear();
                } else {
                    page--;
                }
                adapter.notifyDataSetChanged();
                // Resources and connectivity are read from the attached context, so the empty text
                // is updated only while the fragment is attached.
                if (isAdded()) {
                    noResultView.setEmptyText(getAttachedContext().getResources().getString(R.string.network_error));
                    if (!NetworkUtils.isNetworkAvailable(getAttachedContext())){
                        noResultView.setEmptyText(getAttachedContext().getResources().getString(R.string.network_error));
                    } else {
                        String emptyTextFormat = getResources().getString(R.string.headline_no_data);
                        noResultView.setEmptyText(String.format(emptyTextFormat, "关注服务号"));
                    }
                }
                updateEmptyView();
            }
        };
        headlineApi.getSubscribedList(page, pageSize)
                .compose(new ProgressTransformer<HeadlineServiceAccountResponse>(getContext()))
                .subscribe(subscriber);
    }

    @Override
    public void onLoadMore() {
        // Ignored while a load is running. The page number rises only when a next page is
        // requested; a refresh resets it to 1.
        if (isLoading) {
            return;
        }
        // Example: on page 2 with `hasNextPage` true, a scroll to the end requests page 3. If that
        // request fails, `onFailure` puts `page` back to 2.
        if (hasNextPage) {
            page++;
            loadMoreFooter.setText(R.string.headline_loading);
            loadAccounts(false);
        } else {
            // No request is sent; the footer just shows the finished text.
            loadMoreFooter.setText(R.string.headline_load_finish);
        }
    }

    /**
     * 显示或隐藏“无数据”提示文案
     */
    public void updateEmptyView() {
        // Visibility depends only on `firstLoad`, not on how many items `accounts` holds.
        if (firstLoad) {
            noResultView.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        String url = "wsc://headline/webview";
        // The account's subscribe URL is `Uri.encode`d, so its own `?`, `&` and `=` stay inside
        // the single `url` parameter of the route.
        url = UrlUtils.appendOrUpdateParam(url, "url", Uri.encode(accounts.get(position).getSubscribeUrl()));
        url = UrlUtils.appendOrUpdateParam(url, "serviceAccountId", String.valueOf(accounts.get(position).getAccountId()));
        ZanURLRouter.from(view.getContext())
                .withAction("android.intent.action.VIEW")
                .withUrl(url)
                .navigate();
    }
}
