/*
 * Shows a list of order-close reasons fetched from the trade service and highlights the reason
 * passed in through EXTRA_CLOSE_REASON. Tapping a row marks that reason as selected, returns it as
 * a RESULT_OK result and finishes the activity. The adapter and the request share one list
 * instance, which is refilled in place when the response arrives.
 */
package com.dornevik.kdt.business.trade.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.adapter.ReasonAdapter;
import com.dornevik.kdt.business.trade.entity.CloseReasonModel;
import com.dornevik.kdt.business.trade.remote.TradeService;
import com.dornevik.kdt.business.trade.remote.response.TradeCloseReasonResponse;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.zui.listview.DropDownListView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class ChooseCloseReasonActivity extends BackableActivity {
    /**
     * The same key is written as a literal in returnSelectedReason and read as a literal by
     * CloseOrderFragment, so all three must stay equal.
     */
    public static final String EXTRA_CLOSE_REASON = "extra_close_reason";
    private ReasonAdapter adapter;
    /**
     * The adapter holds this same list. Callers clear and refill it rather than replace it, so the
     * adapter keeps seeing the current data.
     */
    private List<CloseReasonModel> reasons;
    private TradeService tradeService;

    private void loadCloseReasons() {
        // The progress bar shown here is hidden in both onCompleted and onError below.
        this.showProgressBar();
        tradeService.getTradeCloseReasons()
                .compose(new RemoteTransformer<TradeCloseReasonResponse>(this))
                .map(new Func1<TradeCloseReasonResponse, List<CloseReasonModel>>() {
                    @Override
                    public List<CloseReasonModel> call(TradeCloseReasonResponse tradeCloseReasonResponse) {
                        // Unwraps the response envelope so that subscribers receive only the list
                        // of reasons.
                        return tradeCloseReasonResponse.getResponse().getCloseReasons();
                    }
                })
                .subscribe(new ToastSubscriber<List<CloseReasonModel>>(this){
                    @Override
                    public void onNext(List<CloseReasonModel> closeReasonModels) {
                        // A null or empty result leaves the current list untouched, so the first
                        // load with no data keeps the list empty instead of clearing it.
                        if (closeReasonModels != null && closeReasonModels.size() > 0) {
                            reasons.clear();
                            reasons.addAll(closeReasonModels);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Both onCompleted and onError hide the progress bar.
                        ChooseCloseReasonActivity.this.hideProgressBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ChooseCloseReasonActivity.this.hideProgressBar();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_trades_close_reason);
        this.setTitle(R.string.trade_close_reason_titile);
        // The service must exist before loadCloseReasons is called at the end of onCreate.
        tradeService = CarmenServiceFactory.createService(TradeService.class);
        DropDownListView listView = (DropDownListView) this.findViewById(R.id.reason_list);
        CloseReasonModel reason = this.getIntent().getParcelableExtra(EXTRA_CLOSE_REASON);
        // The list is created before the adapter because the adapter wraps this exact instance.
        if (this.reasons == null) {
            this.reasons = new ArrayList();
        }

        this.adapter = new ReasonAdapter(this.reasons);
        if (reason != null) {
            // The incoming reason is null when the caller has no choice yet. In that case no row
            // is preselected.
            this.adapter.setSelectedId(reason.id);
        }

        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.trackListView(parent, view, position);

                // The click position indexes straight into the shared list, which matches the
                // adapter's rows.
                CloseReasonModel reason = reasons.get(position);
                adapter.setSelectedId(reason.id);
                adapter.notifyDataSetChanged();
                // The adapter is updated to show the new selection before the activity finishes
                // and returns the reason.
                ChooseCloseReasonActivity.this.returnSelectedReason(reason);
            }
        });

        this.loadCloseReasons();

    }

    private void returnSelectedReason(CloseReasonModel reason) {
        Intent data = new Intent();
        // Same value as EXTRA_CLOSE_REASON.
        data.putExtra("extra_close_reason", reason);
        // CloseOrderFragment checks for RESULT_OK before reading the reason.
        this.setResult(Activity.RESULT_OK, data);
        this.finish();
    }

}
