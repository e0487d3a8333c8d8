/*
 * Builds a scrolling vertical list in code, asks the data center once for the fans composition,
 * and writes one text row per fans category. The rows fall into three groups, each with its own
 * total: channel, gender, and whether the fan has ordered. addRow turns each count into a rounded
 * percent of its group's total. The Rx subscription is kept so onDestroy can cancel a request
 * still in flight. onError is not overridden, so failures go to ToastSubscriber's own handling.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.DashBoardFansInfoItem;
import com.dornevik.kdt.business.data.remote.DataCenterService;
import com.dornevik.kdt.business.data.remote.response.FansCompositionResponse;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import rx.Subscription;

/**
 * 粉丝构成页面: how the shop's fans split by channel, gender and purchase, with each share of the
 * total.
 */
public class FansCompositionActivity extends BackableActivity {

    private LinearLayout listView;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        listView = new LinearLayout(this);
        listView.setOrientation(LinearLayout.VERTICAL);
        // One padding resource is used on all four sides of the list.
        int padding = getResources().getDimensionPixelSize(R.dimen.data_fans_composition_padding);
        listView.setPadding(padding, padding, padding, padding);
        scrollView.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        setTitle(R.string.title_data_fans_composition);
        load();
    }

    private void load() {
        subscription = CarmenServiceFactory.createService(DataCenterService.class)
                .getFansComposition()
                .compose(new RemoteTransformer<FansCompositionResponse>(this))
                .subscribe(new ToastSubscriber<FansCompositionResponse>(this) {
                    @Override
                    public void onNext(FansCompositionResponse response) {
                        // A null response or body leaves the list as it was; nothing is cleared.
                        if (response != null && response.response != null) {
                            show(response.response);
                        }
                    }
                });
    }

    void show(DashBoardFansInfoItem item) {
        // Clearing first means a second call replaces the rows instead of appending a second set.
        listView.removeAllViews();
        // Example: 30 weixin and 10 mobile fans give a total of 40, shown as 75% and 25%.
        int channelTotal = item.getWeixinFans() + item.getMobileFans();
        addRow(R.string.data_fans_weixin, item.getWeixinFans(), channelTotal);
        addRow(R.string.data_fans_mobile, item.getMobileFans(), channelTotal);
        // Unknown gender counts toward the gender total. The three gender shares are rounded
        // separately, so 1, 1 and 1 show 33% each and sum to 99%.
        int genderTotal = item.getMaleFans() + item.getFemaleFans() + item.getUnknownFans();
        addRow(R.string.data_fans_male, item.getMaleFans(), genderTotal);
        addRow(R.string.data_fans_female, item.getFemaleFans(), genderTotal);
        addRow(R.string.data_fans_gender_unknown, item.getUnknownFans(), genderTotal);
        int orderTotal = item.getOrderFans() + item.getNotOrderFans();
        addRow(R.string.data_fans_ordered, item.getOrderFans(), orderTotal);
        addRow(R.string.data_fans_not_ordered, item.getNotOrderFans(), orderTotal);
    }

    private void addRow(int titleRes, int count, int total) {
        TextView row = new TextView(this);
        // The share is of the group the count belongs to; an empty group shows 0%.
        int percent = total > 0 ? Math.round(count * 100f / total) : 0;
        // Example: count 1 of total 3 gives 33.33, rounded to 33, and the row reads "title: 1
        // (33%)".
        row.setText(getString(titleRes) + ": " + count + " (" + percent + "%)");
        row.setTextSize(16);
        listView.addView(row);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onNext from touching the list after the activity is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
