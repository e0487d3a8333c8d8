/*
 * Builds a tab indicator above a ViewPager in code, then loads a store's history data for the
 * requested period up to yesterday. show takes six totals from the helper's general stats for the
 * indicator tabs and six series from its trend lists for the pages, both in TAB_NAMES order.
 * TrendAdapter reads the shared trends and xAxis fields each time it creates a page.
 * getItemPosition returns POSITION_NONE, so the notifyDataSetChanged call at the end of show
 * rebuilds every page from the new data. The subscription is kept so onDestroy can cancel it.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.HistoryDataModel;
import com.dornevik.kdt.business.data.remote.DataCenterService;
import com.dornevik.kdt.business.data.remote.response.StoreMgrHistoryDataResponse;
import com.dornevik.kdt.business.data.utils.DateHelper;
import com.dornevik.kdt.business.data.utils.SalesStatisticsDataHelper;
import com.dornevik.kdt.business.data.widget.ViewPagerTriangleIndicator;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

/**
 * 网点销售统计: a store's (网点) history of visits and payments. The triangle indicator shows one
 * tab per quota with its total; the page under it lists that quota's daily trend.
 * Extras: "storeId" (the current store by default), "period" (自然日 / 自然周 / 自然月).
 */
public class SalesNetworkStatisticsActivity extends BackableActivity {

    /**
     * Index i names tab i and page i, and the size of this list sets the page count. A name
     * containing 金额 makes its page format values as amounts.
     */
    private static final List<String> TAB_NAMES = Arrays.asList(
            "浏览量", "访客数", "支付金额", "支付笔数", "支付买家数", "下单买家数");

    private ViewPagerTriangleIndicator indicator;
    private ViewPager trendPager;
    /**
     * trends.get(i) is the series for tab i. It stays empty until show fills it, so pages built
     * earlier have no rows.
     */
    private final List<List<String>> trends = new ArrayList<>();
    /**
     * Labels pair with series values by index. When there are fewer labels than values, the extra
     * rows get a blank day.
     */
    private List<String> xAxis = new ArrayList<>();
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        indicator = new ViewPagerTriangleIndicator(this, null);
        indicator.setId(R.id.sales_network_statistics_indicator);
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.sales_network_statistics_tab_height)));
        // the indicator works out its triangle when it is sized with its tabs: it is laid out once they are set
        indicator.setVisibility(View.GONE);
        trendPager = new ViewPager(this);
        trendPager.setId(R.id.sales_network_statistics_pager);
        root.addView(trendPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setTitle(R.string.title_sales_network_statistics);

        trendPager.setAdapter(new TrendAdapter());
        indicator.setViewPagerWithIndicator(trendPager);

        // A missing or empty storeId falls back to the current store. The kdtId is always taken
        // from ShopManager.
        String storeId = getIntent().getStringExtra("storeId");
        if (TextUtils.isEmpty(storeId)) {
            storeId = ShopManager.getStoreId();
        }
        String dateType = DateHelper.periodToCode(getIntent().getStringExtra("period"));
        load(storeId, ShopManager.getKdtId(), dateType, yesterday());
    }

    /** The latest complete day as yyyyMMdd. */
    private static long yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // The yyyyMMdd digits are parsed into a long, so the day goes to the service as a number.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTime()));
    }

    private void load(String storeId, long kdtId, String dateType, long queryDay) {
        subscription = CarmenServiceFactory.createService(DataCenterService.class)
                .getMultiStoreData(storeId, kdtId, dateType, queryDay)
                .compose(new RemoteTransformer<StoreMgrHistoryDataResponse>(this))
                .subscribe(new ToastSubscriber<StoreMgrHistoryDataResponse>(this) {
                    @Override
                    public void onNext(StoreMgrHistoryDataResponse response) {
                        // A missing body is passed to show as null instead of being skipped, so
                        // show runs for every response.
                        show(response == null || response.response == null ? null
                                : new HistoryDataModel(response.response));
                    }
                });
    }

    void show(HistoryDataModel model) {
        List<String> values = new ArrayList<>();
        // The pv/uv totals come first so they line up with the first tab names, and the four pay
        // values follow.
        values.addAll(SalesStatisticsDataHelper.buildGeneralPvUv(model));
        List<String> pay = SalesStatisticsDataHelper.buildGeneralPayStats(model);
        // Pay stats: 支付金额, 支付笔数, 笔单价, 支付买家数, 下单买家数; 笔单价 has no tab.
        values.add(pay.get(0));
        values.add(pay.get(1));
        // Index 2 is skipped, so 支付买家数 comes straight after 支付笔数, as in TAB_NAMES.
        values.add(pay.get(3));
        values.add(pay.get(4));

        // trends is final and shared with the adapter, so it is cleared and refilled in place
        // rather than replaced.
        trends.clear();
        List<List<String>> pvUv = SalesStatisticsDataHelper.buildPvUvTrend(model);
        List<List<String>> payTrend = SalesStatisticsDataHelper.buildPayTrend(model);
        // Series are used only when the helpers return three pv/uv lists (two series plus the
        // x-axis) and six pay lists. Otherwise trends stays empty and the pages have no rows,
        // while the tabs still get their totals.
        if (pvUv.size() == 3 && payTrend.size() == 6) {
            trends.add(pvUv.get(0));
            trends.add(pvUv.get(1));
            trends.add(payTrend.get(0));
            trends.add(payTrend.get(1));
            // The pay series use indexes 0, 1, 3 and 4, matching the pay totals above and leaving
            // out index 2.
            trends.add(payTrend.get(3));
            trends.add(payTrend.get(4));
            xAxis = pvUv.get(2);
        } else {
            xAxis = new ArrayList<>();
        }
        // The tabs are set before the indicator is made visible, so it is laid out with its tabs
        // already present.
        indicator.setTabs(TAB_NAMES, values);
        indicator.setVisibility(View.VISIBLE);
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop its pages and
        // create them again from the new trends.
        trendPager.getAdapter().notifyDataSetChanged();
    }

    private class TrendAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return TAB_NAMES.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every existing page counts as changed, so none is reused with stale rows after a
            // data change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ScrollView scrollView = new ScrollView(container.getContext());
            LinearLayout list = new LinearLayout(container.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            int padding = getResources().getDimensionPixelSize(R.dimen.data_fans_composition_padding);
            list.setPadding(padding, padding, padding, padding);
            // A position past the end of trends, before show has run or after a shape mismatch,
            // gets an empty series.
            List<String> series = position < trends.size() ? trends.get(position) : new ArrayList<String>();
            for (int i = 0; i < series.size(); i++) {
                TextView row = new TextView(container.getContext());
                String day = i < xAxis.size() ? xAxis.get(i) : "";
                String value = series.get(i);
                // amounts come in fen, as on the indicator's tab
                if (TAB_NAMES.get(position).contains("金额")) {
                    // Amounts are divided by 100 and shown with two decimals; for example "12345"
                    // becomes 123.45.
                    value = String.format(Locale.getDefault(), "%.2f", Float.parseFloat(value) / 100);
                }
                row.setText(day + "  " + TAB_NAMES.get(position) + ": " + value);
                row.setTextSize(15);
                list.addView(row);
            }
            scrollView.addView(list);
            container.addView(scrollView);
            return scrollView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ScrollView returned by instantiateItem, matching the identity
            // check in isViewFromObject.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps show from updating the indicator and pager after the activity is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
