/*
 * Shows a paged list of withdrawal records for one account number. onCreateView wires the list
 * view, the adapter and the historyItems list, then calls loadHistory, which asks WalletService
 * for page pageNo of 20 rows and maps the response items to entities. In onNext the new rows are
 * appended, after a clear while refreshing, and updateFooterState sets up the footer. Tapping the
 * footer moves to the next page and loads again, and tapping a row opens WithdrawDetailActivity.
 * The refreshing flag starts true and onNext sets it false, so only the first non-null result
 * clears the list or can show the empty background.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.adapter.WithdrawListAdapter;
import com.dornevik.kdt.business.wallet.entity.WithdrawHistoryEntity;
import com.dornevik.kdt.business.wallet.remote.WalletService;
import com.dornevik.kdt.business.wallet.remote.response.WithDrawHistoryResponse;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zui.listview.DropDownListView;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录列表
 */

public class WithdrawListFragment extends BaseFragment {
    private WithdrawListAdapter adapter;
    /**
     * The adapter is given this same list, so changing it and then calling notifyDataSetChanged
     * redraws the rows.
     */
    private List<WithdrawHistoryEntity> historyItems;
    /**
     * Stays true until a page comes back with fewer than 20 rows.
     */
    private boolean hasMore = true;
    private boolean refreshing = true;
    /**
     * One-based page index; the footer listener increments it before each further load.
     */
    private int pageNo = 1;
    private DropDownListView withdrawListView = null;
    private WalletService walletService;
    private LinearLayout emptyBackground;
    private String acctNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_withdraw_list, container, false);
        emptyBackground = (LinearLayout) root.findViewById(R.id.empty_list_background);
        withdrawListView = (DropDownListView) root.findViewById(R.id.withdraw_list);
        adapter = new WithdrawListAdapter(activity);
        historyItems = new ArrayList<>();
        adapter.setEntities(historyItems);
        withdrawListView.setAdapter(adapter);
        withdrawListView.setOnBottomListener(new WithdrawListOnBottomListener());
        withdrawListView.setOnItemClickListener(new WithdrawListOnItemListener());
        // The footer starts inactive, and updateFooterState(0) turns it on after the first page
        // arrives.
        withdrawListView.setOnBottomStyle(false);
        withdrawListView.setAutoLoadOnBottom(false);
        loadHistory();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Type 0 follows a successful page and type 1 follows a failed request; any other value does
     * nothing.
     */
    private void updateFooterState(int type) {
        switch (type) {
            case 0:
                withdrawListView.setOnBottomStyle(true);
                withdrawListView.setAutoLoadOnBottom(true);
                // Counts all rows shown so far, not just the last page. For example, a first page
                // of 7 rows gives hasMore false and 7 < 10, so the footer is switched off; once 12
                // rows are shown, it stays on with hasMore false.
                if (historyItems.size() < 10 && !hasMore) {
                    withdrawListView.setAutoLoadOnBottom(false);
                    withdrawListView.setOnBottomStyle(false);
                }
                adapter.notifyDataSetChanged();
                withdrawListView.setFooterNoMoreText(getHostActivity().getString(R.string.drop_down_list_footer_no_more_text));
                withdrawListView.setFooterDefaultText(getHostActivity().getString(R.string.drop_down_list_footer_default_text));
                // The list is given both footer texts above and gets the current flag here.
                withdrawListView.setHasMore(hasMore);
                // Ends the footer's loading state once the rows are in the adapter.
                withdrawListView.onBottomComplete();
                break;
            case 1:
                // After an error, the footer's loading state ends and automatic loading at the
                // bottom is switched off.
                withdrawListView.onBottomComplete();
                withdrawListView.setAutoLoadOnBottom(false);
                withdrawListView.setOnBottomStyle(false);
                break;
            default:
                break;
        }
    }

    class WithdrawListOnItemListener implements AdapterView.OnItemClickListener {

        @Override
        @AutoTrackInstrumented
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            AutoTrackHelper.trackListView(adapterView, view, i);
            Intent intent = new Intent(activity, WithdrawDetailActivity.class);
            // REORDER_TO_FRONT brings a WithdrawDetailActivity that is already running to the
            // front instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Passes the whole entity as a Parcelable and its waterNo separately under a second
            // key.
            intent.putExtra("withdraw_item", (Parcelable) historyItems.get(i));
            intent.putExtra("withdraw_water_no", historyItems.get(i).waterNo);
            startActivity(intent);
        }

    }

    class WithdrawListOnBottomListener implements View.OnClickListener {
        @Override
        @AutoTrackInstrumented
        public void onClick(View view) {
            AutoTrackHelper.trackViewOnClick(view);
            // Moves to the next page before requesting it, so the request below uses the new
            // pageNo.
            pageNo++;
            loadHistory();
        }
    }

    public static WithdrawListFragment newInstance(String acctNo){
        WithdrawListFragment fragment = new WithdrawListFragment();
        fragment.acctNo = acctNo;
        return fragment;
    }

    private void loadHistory() {
        // While refreshing, the list is redrawn and scrolled back to the top. setSelection is
        // posted so that it runs after the list has been laid out.
        if (refreshing) {
            adapter.notifyDataSetChanged();
            withdrawListView.post(new Runnable() {
                @Override
                public void run() {
                    withdrawListView.setSelection(0);
                }
            });
        }
        // The service is created on the first load and reused for later pages.
        if (null == walletService) {
            walletService = CarmenServiceFactory.createService(WalletService.class);
        }
        // Pages are requested 20 at a time, and hasMore below needs a full page of 20 rows to
        // offer another load.
        walletService.getWithdrawHistory(pageNo, 20, acctNo).
                compose(new RemoteTransformer<>(getContext())).
                map(new Function<WithDrawHistoryResponse, List<WithdrawHistoryEntity>>() {
                    @Override
                    public List<WithdrawHistoryEntity> apply(WithDrawHistoryResponse withDrawHistoryResponse) throws Exception {
                        // Builds a new entity list in the response's item order, converting each
                        // item with toEntity.
                        List<WithdrawHistoryEntity> entityList = new ArrayList<>();
                        for (WithDrawHistoryResponse.Item item : withDrawHistoryResponse.response.items) {
                            entityList.add(WithDrawHistoryResponse.Item.toEntity(item));
                        }
                        return entityList;
                    }
                }).subscribe(new ToastObserver<List<WithdrawHistoryEntity>>(getActivity()) {

            @Override
            public void onResponseError(ErrorResponseException e) {
                // Resets the footer before the observer's own error handling runs.
                updateFooterState(1);
                super.onResponseError(e);
            }

            @Override
            public void onNext(List<WithdrawHistoryEntity> entities) {
                hideProgress();
                if (null != entities) {
                    // More pages are assumed whenever this page held at least 20 rows; an empty or
                    // short page ends paging.
                    hasMore = entities.size() >= 20;
                    if (refreshing) {
                        // Only the first result replaces the list; later pages are appended to it.
                        historyItems.clear();
                    }
                    historyItems.addAll(entities);
                    updateFooterState(0);
                    // Shown only when the first result has zero rows. In that case hasMore is
                    // false and size 0 < 10, so the footer is also switched off.
                    if (entities.size() == 0 && refreshing) {
                        emptyBackground.setVisibility(View.VISIBLE);
                    }
                    refreshing = false;
                }
            }
        });
    }
}
