/*
 * Lists verified coupon logs unpacked from a day-keyed answer. onCreate reads the type from the
 * arguments, and onCreateView hands three parallel lists to the adapter. loadFirstData requests
 * logs, and showLogs unpacks them into those lists before refreshing the adapter. The fragment
 * owns the lists and shares them with the adapter by reference, so they are cleared and refilled
 * in place, never replaced.
 */
package com.dornevik.kdt.business.verification.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.adapter.VerifyHIstoryCouponAdapter;
import com.dornevik.kdt.business.verification.entity.UmpPromotionVerifylogEntity;
import com.dornevik.kdt.business.verification.task.VerificationTask;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Verified coupons (type 2) or coupon codes (type 3), grouped by day: the server answers
 * "verifylogs" (day -> logs, newest day first) and "date_count" (day -> how many were verified).
 */
public class VerifyHistoryCouponBaseFragment extends BaseDataFragment {

    public static final int TYPE_COUPON = 2;
    public static final int TYPE_COUPON_CODE = 3;
    private static final String ARG_TYPE = "arg_type";

    /**
     * coupons, dates and verifiedNums are index-aligned: row i shows coupons[i] with its day
     * dates[i] and that day's total verifiedNums[i].
     */
    private final List<UmpPromotionVerifylogEntity> coupons = new ArrayList<>();
    private final List<String> dates = new ArrayList<>();
    private final List<String> verifiedNums = new ArrayList<>();
    private VerifyHIstoryCouponAdapter adapter;
    private TextView emptyText;
    /**
     * Stays TYPE_COUPON when there are no arguments or no type key.
     */
    private int type = TYPE_COUPON;

    public static VerifyHistoryCouponBaseFragment newInstance(int type) {
        VerifyHistoryCouponBaseFragment fragment = new VerifyHistoryCouponBaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance.
     */
    public static VerifyHistoryCouponBaseFragment create(int type) {
        return newInstance(type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE, TYPE_COUPON);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_history_coupon, container, false);
        ListView listView = (ListView) view.findViewById(R.id.coupon_history_list);
        emptyText = (TextView) view.findViewById(R.id.coupon_history_empty);
        adapter = new VerifyHIstoryCouponAdapter(getContext(), coupons);
        adapter.setDates(dates);
        adapter.setVerifiedNums(verifiedNums);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyText);
        // a row's tap opens its verification detail, titled by the tab's type (2 coupon, 3 coupon code)
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // position indexes coupons directly, since the list has no header rows.
                startActivity(new Intent(getContext(), CouponVerificationDetailActivity.class)
                        .putExtra("coupon_history_detail_item", coupons.get(position))
                        .putExtra("index", type));
            }
        });
        return view;
    }

    @Override
    protected void loadFirstData() {
        Map<String, String> params = new HashMap<>();
        // Coupons are "card" promotions, coupon codes are "code" promotions.
        params.put("coupon_type", type == TYPE_COUPON_CODE ? "code" : "card");
        // A single request for page 1 with up to 100 logs fills the whole list; no further pages
        // are asked for.
        params.put("page_no", "1");
        params.put("page_size", "100");
        new VerificationTask().queryVerifyLogs(getContext(), params, true, new BaseTaskCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result, int statusCode) {
                showLogs(result);
            }
        });
    }

    private void showLogs(JsonObject result) {
        // Clearing first means a result without verifylogs leaves the list empty, so emptyText
        // shows.
        coupons.clear();
        dates.clear();
        verifiedNums.clear();
        if (result != null && result.has("verifylogs") && result.get("verifylogs").isJsonObject()) {
            JsonObject logs = result.getAsJsonObject("verifylogs");
            JsonObject counts = result.has("date_count") && result.get("date_count").isJsonObject()
                    ? result.getAsJsonObject("date_count") : new JsonObject();
            Gson gson = new Gson();
            // Days are walked in the order Gson kept from the JSON, so the server's day order is
            // kept.
            for (Map.Entry<String, JsonElement> day : logs.entrySet()) {
                // A day whose value is not an array adds no rows.
                if (!day.getValue().isJsonArray()) {
                    continue;
                }
                JsonArray dayLogs = day.getValue().getAsJsonArray();
                // A day missing from date_count shows its log count instead; for example, 3 logs
                // give "3".
                String count = counts.has(day.getKey()) ? counts.get(day.getKey()).getAsString()
                        : String.valueOf(dayLogs.size());
                for (JsonElement log : dayLogs) {
                    coupons.add(gson.fromJson(log, UmpPromotionVerifylogEntity.class));
                    // Each log of a day repeats that day's key and count, which keeps all three
                    // lists the same length.
                    dates.add(day.getKey());
                    verifiedNums.add(count);
                }
            }
        }
        // showLogs can run before onCreateView has built the adapter; the filled lists are then
        // picked up when it is created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
