/*
 * Lets the user pick which weekdays a service-time entry repeats on and returns the picked days to
 * the host activity. newInstance packs the chosen and unavailable day lists into the arguments,
 * onCreate reads them back, and initDayList supplies a default when no days were chosen.
 * onCreateView binds the seven day views, maps each to its weekday label in dayViewMap, then
 * disables days used elsewhere and checks the chosen ones. Taps toggle a label in chosenDays, and
 * save sends that list back as the "choosen_days" result and finishes the host. The weekday labels
 * in mapDayViews and initDayList must match the strings in both incoming lists.
 */
package com.dornevik.kdt.business.store.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.ItemCheckView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 门店设置-服务时间-设置重复
 */
public class StoreSettingServiceTimeRepeatFragment extends BaseFragment implements View.OnClickListener {
    private TextView saveButton;
    private ItemCheckView mondayItem;
    private ItemCheckView tuesdayItem;
    private ItemCheckView wednesdayItem;
    private ItemCheckView thursdayItem;
    private ItemCheckView fridayItem;
    private ItemCheckView saturdayItem;
    private ItemCheckView sundayItem;

    /**
     * Keyed by the inflated day views. It is filled in onCreateView and read by
     * disableUnavailableDays, checkChosenDays and the click handler.
     */
    private ArrayMap<ItemCheckView, String> dayViewMap = new ArrayMap<>();

    /**
     * This same list is returned on save, so its order is the order in which days were added.
     */
    private ArrayList<String> chosenDays; // 已经选过的天数

    private ArrayList<String> unavailableDays; // 在其他日期已经出现过的日期

    /**
     * Only ever disables views and never re-enables them. A null list leaves every day enabled.
     */
    private void disableUnavailableDays() {
        if (unavailableDays != null) {
            for (Map.Entry<ItemCheckView, String> entry : dayViewMap.entrySet()) {
                String value = entry.getValue();
                if (unavailableDays.contains(value)) {
                    entry.getKey().setIsEnabled(false);
                }
            }
        }
    }

    /**
     * An empty incoming list means "no choice yet" and becomes all seven days minus the
     * unavailable ones. For example, if the unavailable days are 周六 and 周日, chosenDays becomes the
     * five labels 周一 to 周五. remove(Object) drops the first equal label and ignores labels that are
     * not in the list.
     */
    private void initDayList() {
        if (chosenDays == null || chosenDays.size() == 0) {
            chosenDays.add("周一");
            chosenDays.add("周二");
            chosenDays.add("周三");
            chosenDays.add("周四");
            chosenDays.add("周五");
            chosenDays.add("周六");
            chosenDays.add("周日");

            if (unavailableDays != null && unavailableDays.size() > 0) {
                for (int i = 0; i < unavailableDays.size(); i++) {
                    chosenDays.remove(unavailableDays.get(i));
                }
            }
        }
    }

    /**
     * Only sets views to checked. Days missing from chosenDays are never unchecked here.
     */
    private void checkChosenDays() {
        if (chosenDays != null) {
            for (Map.Entry<ItemCheckView, String> entry : dayViewMap.entrySet()) {
                String value = entry.getValue();
                if (chosenDays.contains(value)) {
                    entry.getKey().setIsChecked(true);
                }
            }
        }
    }

    /**
     * Must run after the findViewById calls so that the keys are the views that actually receive
     * clicks.
     */
    private void mapDayViews() {
        dayViewMap.put(mondayItem, "周一");
        dayViewMap.put(tuesdayItem, "周二");
        dayViewMap.put(wednesdayItem, "周三");
        dayViewMap.put(thursdayItem, "周四");
        dayViewMap.put(fridayItem, "周五");
        dayViewMap.put(saturdayItem, "周六");
        dayViewMap.put(sundayItem, "周日");
    }

    /**
     * Null lists are left out of the bundle. onCreate then turns a missing chosen list into an
     * empty one, which triggers the default in initDayList. The key spelling "choosen_days" must
     * match onCreate and the result extra in onClick.
     */
    public static StoreSettingServiceTimeRepeatFragment newInstance(ArrayList<String> chosenDays, ArrayList<String> unavailableDays) {
        StoreSettingServiceTimeRepeatFragment storeSettingServiceTimeFragment = new StoreSettingServiceTimeRepeatFragment();
        Bundle args = new Bundle();
        if (chosenDays != null) {
            args.putStringArrayList("choosen_days", chosenDays);
        }
        if (unavailableDays != null) {
            args.putStringArrayList("unavailable_days", unavailableDays);
        }
        storeSettingServiceTimeFragment.setArguments(args);
        return storeSettingServiceTimeFragment;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Returns the list as it was mutated by toggles. A day that is switched off and back on is
        // appended at the end, so the result need not be in weekday order.
        if (v == saveButton) {
            Intent data = new Intent();
            data.putStringArrayListExtra("choosen_days", chosenDays);
            getHostActivity2().setResult(Activity.RESULT_OK, data);
            getHostActivity2().finish();
        } else if (v instanceof ItemCheckView && dayViewMap.containsKey(v)) {
            ItemCheckView dayView = (ItemCheckView) v;
            // The checkmark is flipped first, then the label is added or removed, so chosenDays
            // mirrors the checkmarks.
            dayView.setIsChecked(!dayView.getIsChecked());

            String day = dayViewMap.get(dayView);
            if (day != null) {
                if (chosenDays.contains(day)) {
                    chosenDays.remove(day);
                } else {
                    chosenDays.add(day);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing list is replaced with an empty one so that initDayList applies its
            // all-days default.
            chosenDays = args.getStringArrayList("choosen_days");
            if (chosenDays == null) {
                chosenDays = new ArrayList<>();
            }
            unavailableDays = args.getStringArrayList("unavailable_days");
        }
        initDayList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_setting_service_time_repeat, container, false);
        saveButton = (TextView) view.findViewById(R.id.store_time_repeat_save);
        mondayItem = (ItemCheckView) view.findViewById(R.id.store_time_monday);
        tuesdayItem = (ItemCheckView) view.findViewById(R.id.store_time_tuesday);
        wednesdayItem = (ItemCheckView) view.findViewById(R.id.store_time_wednesday);
        thursdayItem = (ItemCheckView) view.findViewById(R.id.store_time_thursday);
        fridayItem = (ItemCheckView) view.findViewById(R.id.store_time_friday);
        saturdayItem = (ItemCheckView) view.findViewById(R.id.store_time_saturday);
        sundayItem = (ItemCheckView) view.findViewById(R.id.store_time_sunday);
        // The mapping has to exist before disableUnavailableDays and checkChosenDays, because both
        // iterate dayViewMap.
        mapDayViews();

        saveButton.setOnClickListener(this);
        mondayItem.setOnClickListener(this);
        tuesdayItem.setOnClickListener(this);
        wednesdayItem.setOnClickListener(this);
        thursdayItem.setOnClickListener(this);
        fridayItem.setOnClickListener(this);
        saturdayItem.setOnClickListener(this);
        sundayItem.setOnClickListener(this);

        // Disabling runs before checking, so a day that is both chosen and unavailable ends up
        // disabled but still checked.
        disableUnavailableDays();
        checkChosenDays();

        return view;
    }
}
