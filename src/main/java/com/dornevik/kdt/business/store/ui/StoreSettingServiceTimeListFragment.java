/*
 * Manages the list of service-time entries shown in a ListView. The list comes from arguments or,
 * after recreation, from saved state; chosenDays collects the days of all entries, and an empty
 * list opens the add screen at once. Tapping a row stores selectedIndex and opens the edit screen,
 * and the add button opens it for a new entry, both with request code 1. onActivityResult applies
 * the returned "delete", "edit" or "new" action to serviceTimes, keeps chosenDays in step, merges
 * entries with identical times, refreshes the adapter and the add button, and sets changed, which
 * the host activity reads with the list when the user goes back.
 */
package com.dornevik.kdt.business.store.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.adapter.StoreSettingServiceTimeAdapter;
import com.dornevik.kdt.business.store.entity.StoreServiceTime;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class StoreSettingServiceTimeListFragment extends BaseFragment implements View.OnClickListener {
    private TextView addTimeView;
    private TextView addTimeHintView;
    private ListView listView;
    /**
     * The same list object is given to the adapter and mutated in place; each change is followed
     * by setServiceTimes and notifyDataSetChanged.
     */
    private List<StoreServiceTime> serviceTimes;
    private StoreSettingServiceTimeAdapter adapter;
    /**
     * Days used by all entries, one element per day per entry; a size of exactly seven hides the
     * add button.
     */
    private ArrayList<String> chosenDays = new ArrayList<>();
    /**
     * Row last opened for editing; delete and edit results are applied at this index, which starts
     * at 0.
     */
    private int selectedIndex;

    private boolean changed;

    public static StoreSettingServiceTimeListFragment newInstance(ArrayList<StoreServiceTime> items) {
        StoreSettingServiceTimeListFragment fragment = new StoreSettingServiceTimeListFragment();
        Bundle data = new Bundle();
        data.putParcelableArrayList("service_time_list", items);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first and saved state overrides them, so edits survive recreation;
        // collectWeekdays needs a non-null list. showAddTimeIfEmpty runs before any view exists,
        // which is fine because it only starts an activity.
        serviceTimes = getArguments().getParcelableArrayList("service_time_list");
        if (savedInstanceState != null) {
            serviceTimes = savedInstanceState.getParcelableArrayList("service_time_list");
            changed = savedInstanceState.getBoolean("changed");
        }
        collectWeekdays();
        showAddTimeIfEmpty();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("service_time_list", (ArrayList<StoreServiceTime>) serviceTimes);
        outState.putBoolean("changed", changed);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent context) {
        super.onActivityResult(requestCode, resultCode, context);
        // Request code 1 is shared by the edit, add and auto-add launches; the action string tells
        // them apart.
        if (Activity.RESULT_OK == resultCode &&
                1 == requestCode) {
            String action = context.getAction();
            if (action != null) {
                if (action.equals("delete")) {
                    // The index is bounds-checked, and the entry's days are removed from
                    // chosenDays before the entry is removed, while they can still be read;
                    // removeAll drops every occurrence of each day.
                    if (serviceTimes != null && serviceTimes.size() > selectedIndex) {
                        List<String> weekdays = serviceTimes.get(selectedIndex).getWeekday();
                        if (weekdays != null) {
                            chosenDays.removeAll(weekdays);
                        }
                        serviceTimes.remove(selectedIndex);

                        adapter.setServiceTimes(serviceTimes);
                        adapter.notifyDataSetChanged();
                        updateAddVisibility();
                        changed = true;
                    }
                } else if (action.equals("edit")) {
                    // The old days leave chosenDays and the new ones join before the entry is
                    // updated in place; merging afterwards may fold this entry into an earlier one
                    // with the same times.
                    ArrayList<String> choosenDays = context.getStringArrayListExtra("choosen_days");
                    String openTime = context.getStringExtra("open_time");
                    String closeTime = context.getStringExtra("close_time");
                    StoreServiceTime item = serviceTimes.get(selectedIndex);

                    if (item.getWeekday() != null) {
                        chosenDays.removeAll(item.getWeekday());
                    }

                    chosenDays.addAll(choosenDays);
                    item.setOpenTime(openTime);
                    item.setCloseTime(closeTime);
                    item.setWeekday(choosenDays);

                    mergeSameTimes();

                    adapter.setServiceTimes(serviceTimes);
                    adapter.notifyDataSetChanged();
                    updateAddVisibility();
                    changed = true;
                } else if (action.equals("new")) {
                    // The new entry is appended, then merged with any entry having the same times;
                    // its days join chosenDays either way.
                    ArrayList<String> choosenDays = context.getStringArrayListExtra("choosen_days");
                    String openTime = context.getStringExtra("open_time");
                    String closeTime = context.getStringExtra("close_time");
                    StoreServiceTime item = new StoreServiceTime();
                    item.setOpenTime(openTime);
                    item.setCloseTime(closeTime);
                    item.setWeekday(choosenDays);
                    serviceTimes.add(item);

                    mergeSameTimes();

                    adapter.setServiceTimes(serviceTimes);
                    adapter.notifyDataSetChanged();
                    chosenDays.addAll(choosenDays);
                    updateAddVisibility();
                    changed = true;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_store_setting_service_time_list, container, false);

        addTimeView = (TextView) root.findViewById(R.id.store_add_time);
        addTimeHintView = (TextView) root.findViewById(R.id.store_add_time_hint);
        addTimeView.setOnClickListener(this);
        updateAddVisibility();

        listView = (ListView) root.findViewById(R.id.store_time_container);
        // The adapter shares serviceTimes, so the list must be set before the view is created.
        adapter = new StoreSettingServiceTimeAdapter(getHostActivity(), serviceTimes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.trackListView(parent, view, position);
                // Stored before launching so the result can find the row again.
                selectedIndex = position;
                StoreServiceTime item = serviceTimes.get(position);
                Intent intent = new Intent(getHostActivity(), StoreSettingServiceTimeActivity.class);
                intent.putExtra("type", "edit");
                ArrayList<String> disabledWeekdays = (ArrayList<String>) item.getWeekday();
                // The edited entry's own days are removed from the unavailable set so they stay
                // selectable, e.g. chosenDays [A, B, C] with item days [B] sends [A, C].
                intent.putExtra("unavailable_days", excludeDays(chosenDays, disabledWeekdays));
                intent.putExtra("time_item", item);
                startActivityForResult(intent, 1);
            }
        });

        return root;
    }

    /**
     * 筛有重复星期,去除和编辑Item一致的星期
     * @param chosenDays 已经选取的星期
     * @param targetDays 编辑中的Item 选取的星期
     */
    private ArrayList<String> excludeDays(ArrayList<String> chosenDays, ArrayList<String> targetDays) {
        // Returns a new list and leaves chosenDays as it is; a null chosenDays gives null, and
        // null or empty targetDays gives a plain copy. Each loop pass removes one matching
        // occurrence, so every copy of a shared day is removed.
        if (chosenDays != null) {
            ArrayList<String> result = new ArrayList<>();
            result.addAll(chosenDays);
            if (targetDays != null && targetDays.size() > 0) {
                for (String day : chosenDays) {
                    if (targetDays.contains(day)) {
                        result.remove(day);
                    }
                }
            }
            return result;
        }
        return null;
    }

    private void updateAddVisibility() {
        // The add button shows unless exactly seven day entries are counted; at seven only the
        // hint shows.
        if (chosenDays == null || chosenDays.size() != 7) {
            addTimeView.setVisibility(View.VISIBLE);
            addTimeHintView.setVisibility(View.GONE);
        } else {
            addTimeView.setVisibility(View.GONE);
            addTimeHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 合并同样的时间段
     * */
    private void mergeSameTimes() {
        // For each entry, later entries with equal open and close strings give their days to it
        // and their slots are set to null, which keeps indexes stable during the scan and makes
        // later passes skip them; the final step drops the nulls. E.g. [09:00-18:00 {a},
        // 10:00-20:00 {b}, 09:00-18:00 {c}] becomes [09:00-18:00 {a, c}, 10:00-20:00 {b}]. Entries
        // must have non-null times, and a keeping entry needs a non-null day list.
        if (serviceTimes != null && serviceTimes.size() > 0) {
            for (int i = 0; i < serviceTimes.size(); i++) {
                StoreServiceTime item = serviceTimes.get(i);
                if (item != null) {
                    List<Integer> indexes = new ArrayList<>();
                    String openTime = item.getOpenTime();
                    String closeTime = item.getCloseTime();

                    // 筛选相同项
                    for (int index = i + 1; index < serviceTimes.size(); index++) {
                        StoreServiceTime element = serviceTimes.get(index);
                        if (element != null) {
                            String elementOpenTime = element.getOpenTime();
                            String elementCloseTime = element.getCloseTime();
                            if (openTime.equals(elementOpenTime) && closeTime.equals(elementCloseTime)) {
                                indexes.add(index);
                            }
                        }
                    }

                    // 合并相同项, 设置不用的项目为空
                    if (indexes.size() > 0) {
                        for (int index = 0; index < indexes.size(); index++) {
                            int targetIndex = indexes.get(index);
                            StoreServiceTime target = serviceTimes.get(targetIndex);
                            if (target != null) {
                                List<String> weekdays = target.getWeekday();
                                if (weekdays != null) {
                                    item.getWeekday().addAll(weekdays);
                                }
                                serviceTimes.set(targetIndex, null);
                            }
                        }
                    }
                }
            }

            // 过滤空
            Collection<StoreServiceTime> collection = new Vector<>();
            collection.add(null);
            serviceTimes.removeAll(collection);
        }
    }

    /**
     * 如果没有营业时间,直接进入添加页面
     */
    private void showAddTimeIfEmpty() {
        // Opens the add screen in "new" mode; with no entries chosenDays is empty, so no day is
        // disabled.
        if (serviceTimes == null || serviceTimes.size() == 0) {
            Intent intent = new Intent(activity, StoreSettingServiceTimeActivity.class);
            intent.putExtra("type", "new");
            intent.putExtra("unavailable_days", chosenDays);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 收集已有营业时间选取的星期
     */
    private void collectWeekdays() {
        // Fails on a null serviceTimes; entries without days are skipped.
        for (StoreServiceTime element : serviceTimes) {
            if (element.getWeekday() == null) continue;
            chosenDays.addAll(element.getWeekday());
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public List<StoreServiceTime> getServiceTimes() {
        // Returns the live list, which later results keep mutating.
        return serviceTimes;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        if (view == addTimeView) {
            // Same launch as in showAddTimeIfEmpty, disabling every day already used by an entry.
            Intent intent = new Intent(activity, StoreSettingServiceTimeActivity.class);
            intent.putExtra("type", "new");
            intent.putExtra("unavailable_days", chosenDays);
            startActivityForResult(intent, 1);
        }
    }
}
