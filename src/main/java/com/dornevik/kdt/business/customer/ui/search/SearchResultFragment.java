/*
 * Shows the fan search results for a query passed in the fragment arguments. newInstance stores
 * the query and onCreate builds the FansService. onCreateView sets up the list with item spacing
 * and a vertical layout, and onViewCreated reads the query back and starts searchFans, so the
 * service and views exist before the search runs. Results fill a fresh SearchResultAdapter, or the
 * empty view is shown when none come back, and errors go to SearchResultFragment$3 as a toast.
 * Tapping "view more" opens the full fan list for that type through the URL router, carrying the
 * same query.
 */
package com.dornevik.kdt.business.customer.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.business.customer.adapter.SearchResultAdapter;
import com.dornevik.kdt.business.customer.model.FansSearchItem;
import com.dornevik.kdt.business.customer.model.FansType;
import com.dornevik.kdt.business.customer.remote.http.FansService;
import com.dornevik.kdt.business.customer.remote.http.response.SearchResultResponse;
import com.dornevik.kdt.core.utils.PhoneUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.wantui.emptyview.CommonEmptyView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

public class SearchResultFragment extends BaseFragment implements SearchResultAdapter.OnViewMoreClickListener {

    /**
     * Read from the arguments in onViewCreated and reused by onViewMoreClick; it stays null if the
     * arguments are missing.
     */
    private String query;
    private FansService fansService;
    private RecyclerView recyclerView;
    private CommonEmptyView emptyView;

    public static Fragment newInstance(@NonNull String query) {
        Bundle args = new Bundle();
        // The key must match the one read back in onViewCreated.
        args.putString("query", query);
        Fragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fansService = CarmenServiceFactory.createService(FansService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = getContext();
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyView = (CommonEmptyView) view.findViewById(R.id.empty_view);
        // Spacing below every item except the last one
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The last adapter position gets no bottom offset; e.g. with 3 items, positions 0
                // and 1 get 15 dp below them and position 2 gets none.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = PhoneUtils.dpToPx(context, 15.0);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments or with an empty query, no request is made and the list and empty view
        // stay as inflated.
        if (null == bundle) {
            return;
        }

        query = bundle.getString("query");
        if (TextUtils.isEmpty(query)) {
            return;
        }
        searchFans(query);
    }

    @SuppressLint("CheckResult")
    private void searchFans(String keyword) {
        fansService.searchFans(keyword, 4)
                .compose(new RemoteTransformer<SearchResultResponse>(getContext()))
                .compose(this.<SearchResultResponse>loadingTransformerRx2())
                .filter(new Predicate<SearchResultResponse>() {
                    @Override
                    public boolean test(SearchResultResponse searchResultResponse) throws Exception {
                        SearchResultResponse.Response response = searchResultResponse.response;
                        return response != null && response.data != null && response.data.items != null;
                    }
                })
                .map(new Function<SearchResultResponse, List<FansSearchItem>>() {
                    @Override
                    public List<FansSearchItem> apply(SearchResultResponse searchResultResponse) {
                        return searchResultResponse.response.data.items;
                    }
                })
                .subscribe(new Consumer<List<FansSearchItem>>() {
                    @Override
                    public void accept(List<FansSearchItem> fansSearchItems) {
                        // A new adapter is built for each result set, and the fragment registers
                        // itself to receive view-more taps.
                        SearchResultAdapter adapter = new SearchResultAdapter();
                        adapter.updateResults(fansSearchItems);
                        adapter.setViewMoreClickListener(SearchResultFragment.this);
                        recyclerView.setAdapter(adapter);
                        // An empty list still installs the adapter, but the list is hidden and the
                        // empty view shown.
                        if (fansSearchItems.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.showEmpty();
                        } else {
                            emptyView.hide();
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new SearchResultFragment$3(this));
    }

    @Override
    public void onViewMoreClick(FansType type) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity
        // forward instead of stacking a new one; the type code, type name and current query go
        // along as extras.
        ZanURLRouter.from(getContext())
                .withAction(Intent.ACTION_VIEW)
                .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .withUrl("wsc://fans/list")
                .withExtra("fans_type_code", type.code)
                .withExtra("fans_type_name", type.name)
                .withExtra("fans_query", query)
                .navigate();
    }
}
