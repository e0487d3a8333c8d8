/*
 * Builds a scrolling list in code and asks the data center for the fans trend ending yesterday.
 * The period type and the number of points come from the intent extras. Each returned point
 * becomes one text row. show pairs each value key with its title, or with the key itself when
 * there is no title. A point can be an array read by position or an object read by key, and both
 * give the same row format. The subscription is held so onDestroy can cancel it.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.TrendListEntity;
import com.dornevik.kdt.business.data.remote.DataCenterService;
import com.dornevik.kdt.business.data.remote.response.TrendResponse;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

/**
 * 粉丝趋势页面: the fans series of the last days (or months), one row per point. Extras: "type"
 * (1 daily, 3 monthly) and "count" (points, 7 by default).
 */
public class FansTrendingActivity extends BackableActivity {

    private LinearLayout listView;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        listView = new LinearLayout(this);
        listView.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.data_fans_composition_padding);
        listView.setPadding(padding, padding, padding, padding);
        scrollView.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        setTitle(R.string.title_data_fans_trend);

        int type = getIntent().getIntExtra("type", 1);
        int count = getIntent().getIntExtra("count", 7);
        // The end date comes from the device clock in the default time zone, so it follows the
        // local day.
        load(type, yesterday(), count);
    }

    /** The data center's latest complete day, as yyyy-MM-dd. */
    private static String yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    private void load(int type, String current, int count) {
        // Only a response with a non-null body reaches show; errors go to ToastSubscriber.
        subscription = CarmenServiceFactory.createService(DataCenterService.class)
                .getFansTrend(type, current, count)
                .compose(new RemoteTransformer<TrendResponse>(this))
                .subscribe(new ToastSubscriber<TrendResponse>(this) {
                    @Override
                    public void onNext(TrendResponse response) {
                        if (response != null && response.response != null) {
                            show(response.response);
                        }
                    }
                });
    }

    /**
     * Each element of values is one point: an array (or object) holding one value per key, in the
     * order of titles / valueKeys.
     */
    void show(TrendListEntity trend) {
        // Rows are cleared before the null check, so a trend without values leaves an empty list
        // rather than old rows.
        listView.removeAllViews();
        JsonArray values = trend.getValues();
        // The keys set the number of fields per row. The titles may be null or shorter than the
        // keys.
        List<String> keys = trend.getValueKeys();
        List<String> titles = trend.getTitles();
        if (values == null) {
            return;
        }
        for (JsonElement point : values) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < keys.size(); i++) {
                // Example: with keys [a, b] and titles ["New"], the labels are "New" and "b".
                String title = titles != null && i < titles.size() ? titles.get(i) : keys.get(i);
                String value = "";
                // An array is read by index i and an object by key. A missing entry leaves the
                // value empty. Example: point [12, 3] with keys [in, out] and no titles gives "in:
                // 12  out: 3".
                if (point.isJsonArray() && i < point.getAsJsonArray().size()) {
                    value = point.getAsJsonArray().get(i).getAsString();
                } else if (point.isJsonObject() && point.getAsJsonObject().has(keys.get(i))) {
                    value = point.getAsJsonObject().get(keys.get(i)).getAsString();
                }
                // Two spaces go between fields and none before the first.
                if (text.length() > 0) {
                    text.append("  ");
                }
                text.append(title).append(": ").append(value);
            }
            // One TextView per point, in the order the values arrive.
            TextView row = new TextView(this);
            row.setText(text.toString());
            row.setTextSize(15);
            listView.addView(row);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onNext from calling show on a destroyed activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
