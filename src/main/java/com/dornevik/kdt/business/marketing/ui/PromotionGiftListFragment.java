/*
 * Shows the ongoing presents as a checkable list and hands the chosen one back to the activity
 * that opened this screen. The id of the present chosen earlier arrives in the arguments.
 * loadFirstData requests the presents, and Gson turns each JSON element into a PresentsItem. The
 * item whose id matches starts out checked and sets the three index fields. Taps flip check states
 * in the same presents list the adapter was given. The confirm button scans that list for the last
 * checked item and returns its title and id with result code 2 before finishing the host.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.adapter.PromotionGiftListAdapter;
import com.dornevik.kdt.business.marketing.model.PresentsItem;
import com.dornevik.kdt.business.marketing.task.MarketingTask;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销模块 促销-活动-赠品
 */

public class PromotionGiftListFragment extends BaseDataFragment {
    /**
     * Argument key for the id chosen before this screen opened; the same text is used as the
     * result extra name on confirm.
     */
    private static String presentIdKey = "selected_present_id";
    private static String multiLayoutPositionKey = "multi_layout_position";

    private LinearLayout emptyListBackground;
    private ListView listView;
    private TextView confirmView;

    /**
     * Given by the caller and echoed back unchanged in the result intent under
     * multi_layout_position.
     */
    private int multiLayoutPosition;
    private long selectedPresentId;

    private PromotionGiftListAdapter giftAdapter;

    /**
     * initialCheckedIndex is the item a tap on another item unchecks, checkedIndex is the last
     * item checked by a tap, and selectedIndex keeps the item matched on load. All three start at
     * 0, so with no match they point at the first item.
     */
    private int initialCheckedIndex = 0;
    private int checkedIndex = 0;
    private int selectedIndex = 0;
    /**
     * Size of the last successful response; it stays 0 until one arrives, and the error handler
     * uses it to decide on the empty background.
     */
    private int itemCount = 0;

    /**
     * This list object is handed to the adapter in onCreateView and is refilled in place, never
     * replaced.
     */
    private List<PresentsItem> presents = new ArrayList<>();

    @Override
    protected void loadFirstData() {
        loadPresents();
    }


    private void loadPresents() {
        MarketingTask task = new MarketingTask();
        task.getOngoingPresents(activity, new BaseTaskCallback<JsonArray>() {
            @Override
            public void onSuccess(JsonArray jsonArray, int statusCode) {
                // Cleared in place, not reassigned, because the adapter was built with this list
                // object.
                if (presents.size() > 0) {
                    presents.clear();
                }
                PresentsItem item;
                Gson gson = new Gson();
                // Example: for 3 elements where the second has the chosen id, all three index
                // fields become 1 and only that item is checked. With no match, every item is
                // unchecked and the index fields keep their earlier values.
                itemCount = jsonArray.size();
                for (int i = 0; i < itemCount; i++) {
                    presents.add(gson.fromJson(jsonArray.get(i), PresentsItem.class));
                    item = presents.get(i);
                    if (item.getPresentId() == selectedPresentId) {
                        initialCheckedIndex = i;
                        checkedIndex = i;
                        selectedIndex = i;
                        item.setCheckState(true);
                    } else {
                        item.setCheckState(false);
                    }
                    presents.set(i, item);
                }
                if (itemCount == 0) {
                    emptyListBackground.setVisibility(View.VISIBLE);
                } else {
                    emptyListBackground.setVisibility(View.GONE);
                }
                giftAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);
                // itemCount still holds the size of the last successful load, so an error after
                // earlier data keeps the background hidden.
                if (itemCount == 0) {
                    emptyListBackground.setVisibility(View.VISIBLE);
                } else {
                    emptyListBackground.setVisibility(View.GONE);
                }
                ToastUtils.showFailure(activity);
                ToastUtils.show(activity, errorResponse.getMsg());
            }

            @Override
            public void onStart(RequestApi requestApi) {
                super.onStart(requestApi);
                // The progress indicator appears only while no presents are loaded, so a reload
                // over existing data does not cover the list.
                if (presents.size() == 0) {
                    showProgress();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    /**
     * True when the choice differs from the one loaded: the last checked index moved away from the
     * matched index, or the checked state there differs from whether it matched on load. With a
     * match and no taps, both indices are equal and both flags are true, so the result is false.
     * Unchecking the matched item makes isChecked false, so the result is true. On an empty list
     * both size guards give false and the indices stay 0, so the result is false.
     */
    public boolean dispatchLoad() {
        boolean wasChecked = selectedIndex < presents.size()
                && presents.get(selectedIndex).getPresentId() == selectedPresentId;
        boolean isChecked = checkedIndex < presents.size() && presents.get(checkedIndex).getCheckState();
        return (checkedIndex != selectedIndex) || (wasChecked != isChecked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments overwrite the fields set by newInstance, so a fragment rebuilt by the
            // system still gets both values; a missing id reads as 0.
            selectedPresentId = bundle.getLong(presentIdKey);
            multiLayoutPosition = bundle.getInt(multiLayoutPositionKey, multiLayoutPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotion_gift_list, container, false);
        listView = view.findViewById(R.id.promotion_gift_list);
        confirmView = view.findViewById(R.id.promotion_gift_confirm);
        emptyListBackground = view.findViewById(R.id.empty_list_background);

        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                Intent intent = new Intent();
                int currentSelectedType = -1;
                // The whole list is scanned and the last checked index kept, so if several items
                // are checked the one furthest down wins.
                for (int i = 0; i < presents.size(); i++) {
                    if (presents.get(i).getCheckState()) {
                        currentSelectedType = i;
                    }
                }
                // With nothing checked, the result carries an empty name and id 0.
                if (currentSelectedType == -1) {
                    intent.putExtra("promotion_gift_name", "");
                    intent.putExtra("selected_present_id", 0);
                } else {
                    intent.putExtra("promotion_gift_name", presents.get(currentSelectedType).getTitle());
                    intent.putExtra("selected_present_id", presents.get(currentSelectedType).getPresentId());
                }
                intent.putExtra("multi_layout_position", multiLayoutPosition);
                // Result code 2 carries the extras back to the activity that started this screen
                // for a result.
                activity.setResult(2, intent);
                getHostActivity2().finish();
            }
        });
        giftAdapter = new PromotionGiftListAdapter(activity, presents);
        listView.setAdapter(giftAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                AutoTrackHelper.trackListView(adapterView, view, position);
                // The current state is read from the row's CheckBox rather than from the item, and
                // the item is set to the opposite.
                CheckBox checkBox = view.findViewById(R.id.promotion_gift_list_item_checkbox);
                boolean checkedState = checkBox.isChecked();
                PresentsItem item = presents.get(position);
                item.setCheckState(!checkedState);
                presents.set(position, item);
                // Only a tap that checks an item moves checkedIndex; unchecking leaves it on the
                // item just cleared.
                if (!checkedState) {
                    checkedIndex = position;
                }
                // Example: item 0 is remembered and item 2 is tapped on. checkedIndex becomes 2,
                // item 0 is unchecked, and item 2 becomes the remembered one.
                if (checkedIndex != initialCheckedIndex) {
                    PresentsItem previousItem = presents.get(initialCheckedIndex);
                    previousItem.setCheckState(false);
                    presents.set(initialCheckedIndex, previousItem);
                    initialCheckedIndex = checkedIndex;
                }
                giftAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * A selectedId of 0, or one not in the response, leaves every item unchecked after loading.
     */
    public static PromotionGiftListFragment newInstance(int multiLayoutPosition, long selectedId) {
        PromotionGiftListFragment f = new PromotionGiftListFragment();
        // multiLayoutPosition is also stored in the arguments, so a fragment recreated by the
        // system keeps it.
        f.multiLayoutPosition = multiLayoutPosition;
        f.selectedPresentId = selectedId;
        Bundle args = new Bundle();
        args.putLong(presentIdKey, selectedId);
        args.putInt(multiLayoutPositionKey, multiLayoutPosition);
        f.setArguments(args);
        return f;
    }
}
