/*
 * Edits a single service-time entry: an open time, a close time and the days it repeats on. The
 * entry and the days already used by other entries arrive as fragment arguments, which onCreate
 * reads. onCreateView then binds the views, fills in the texts and parses the "HH:mm" strings into
 * hour and minute fields that seed the time pickers. Picker callbacks and the result of the
 * repeat-day screen keep the string fields, the int fields, the labels and the changed flag in
 * step. save needs both times and at least one day, then returns them as the host activity's
 * result; delete returns only a "delete" action.
 */
package com.dornevik.kdt.business.store.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.entity.StoreServiceTime;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.module.timepicker.CustomTimePickerDialog;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.ListItemButtonView;

import java.util.ArrayList;
import java.util.List;

public class StoreSettingServiceTimeFragment extends BaseFragment implements View.OnClickListener {
    private TextView saveView;
    private TextView deleteView;
    private ListItemButtonView repeatItem;
    private RelativeLayout openTimeLayout;
    private RelativeLayout closeTimeLayout;
    private TextView openTimeView;
    private TextView closeTimeView;
    /**
     * Entry being edited, read from the "time_item" argument; when it is null, all time and day
     * fields stay null until the user picks them.
     */
    private StoreServiceTime serviceTime;
    /**
     * Days taken by other entries; never read here, only forwarded to the repeat-day screen so it
     * can disable them.
     */
    private ArrayList<String> unavailableDays;

    /**
     * Times as "HH:mm" strings; null means not chosen, which isTimeSet checks before saving.
     */
    private String openTime;
    private String closeTime;
    private List<String> weekdays;

    /**
     * Numeric copies of openTime, kept so the picker can reopen at the current value; they stay 0
     * until parseTimes or a picker callback sets them.
     */
    private int openHour;
    private int openMinute;

    private int closeHour;
    private int closeMinute;

    /**
     * Set by any picker choice or accepted repeat-day result and exposed through isChanged; save
     * does not consult it.
     */
    private boolean changed = false;

    /**
     * Keys written here must match the ones onCreate reads; putting the data in arguments lets it
     * survive fragment recreation.
     */
    public static StoreSettingServiceTimeFragment newInstance(StoreServiceTime time, ArrayList<String> unavailableDays) {
        Bundle data = new Bundle();
        data.putParcelable("time_item", time);
        data.putStringArrayList("unavailable_days", unavailableDays);
        StoreSettingServiceTimeFragment fragment = new StoreSettingServiceTimeFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            serviceTime = bundle.getParcelable("time_item");
            unavailableDays = bundle.getStringArrayList("unavailable_days");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_store_setting_service_time, container, false);

        saveView = (TextView) root.findViewById(R.id.store_time_repeat_save);
        deleteView = (TextView) root.findViewById(R.id.store_time_repeat_delete);
        repeatItem = (ListItemButtonView) root.findViewById(R.id.store_service_time_repeat);
        openTimeLayout = (RelativeLayout) root.findViewById(R.id.store_time_start_relative_layout);
        closeTimeLayout = (RelativeLayout) root.findViewById(R.id.store_time_end_relative_layout);
        closeTimeView = (TextView) root.findViewById(R.id.store_time_end_edit);
        openTimeView = (TextView) root.findViewById(R.id.store_time_start_edit);

        repeatItem.setOnClickListener(this);
        saveView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        openTimeLayout.setOnClickListener(this);
        closeTimeLayout.setOnClickListener(this);

        // loadServiceTime must run before parseTimes, because parseTimes reads the strings it
        // assigns; both run after findViewById, since loadServiceTime writes into the views.
        updateDeleteVisibility();
        loadServiceTime();
        parseTimes();

        return root;
    }

    private void updateDeleteVisibility() {
        // Acts only when hosted by StoreSettingServiceTimeActivity: "new" hides delete, "edit"
        // shows it, and any other type leaves the layout default; getSettingType must not return
        // null because equals is called on it.
        if (activity instanceof StoreSettingServiceTimeActivity) {
            String type = ((StoreSettingServiceTimeActivity) activity).getSettingType();
            if (type.equals("new")) {
                deleteView.setVisibility(View.GONE);
            } else if (type.equals("edit")) {
                deleteView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isTimeSet() {
        // Both times must be non-null; an empty string still counts as set.
        return !(this.openTime == null || this.closeTime == null);
    }

    private boolean hasWeekdays() {
        // A null or empty day list counts as no days, which save rejects with a toast.
        return !(this.weekdays == null || this.weekdays.size() == 0);
    }

    private void loadServiceTime() {
        if (serviceTime != null) {
            openTime = serviceTime.getOpenTime();
            if (openTime != null) {
                openTimeView.setText(openTime);
            }
            closeTime = serviceTime.getCloseTime();
            if (closeTime != null) {
                closeTimeView.setText(closeTime);
            }
            weekdays = serviceTime.getWeekday();
            // The repeat hint is only rewritten for a non-empty list, so an entry without days
            // keeps the layout's default hint.
            if (weekdays != null && weekdays.size() > 0) {
                showWeekdays(weekdays);
            }
        }
    }

    private void parseTimes() {
        if (openTime != null) {
            // Accepts only exactly two parts, e.g. "09:30" gives hour 9 and minute 30; "0930" is
            // skipped and the fields keep their values, while non-numeric parts make
            // Integer.parseInt throw NumberFormatException.
            String[] pair = openTime.split(":");
            if (pair != null && pair.length == 2) {
                openHour = Integer.parseInt(pair[0]);
                openMinute = Integer.parseInt(pair[1]);
            }
        }
        if (closeTime != null) {
            String[] pair = closeTime.split(":");
            if (pair != null && pair.length == 2) {
                closeHour = Integer.parseInt(pair[0]);
                closeMinute = Integer.parseInt(pair[1]);
            }
        }
    }

    private void showWeekdays(List<String> weekdays) {
        // Exactly seven entries collapse to one summary hint whatever they contain; otherwise
        // labels are appended in a fixed order with a leading space each, so the list's own order
        // does not matter, unknown strings are dropped and the hint begins with a space.
        if (weekdays.size() == 7) {
            repeatItem.setHint("每天");
        } else {
            StringBuilder builder = new StringBuilder();
            if (weekdays.contains("周一")) {
                builder.append(" ").append("周一");
            }
            if (weekdays.contains("周二")) {
                builder.append(" ").append("周二");
            }
            if (weekdays.contains("周三")) {
                builder.append(" ").append("周三");
            }
            if (weekdays.contains("周四")) {
                builder.append(" ").append("周四");
            }
            if (weekdays.contains("周五")) {
                builder.append(" ").append("周五");
            }
            if (weekdays.contains("周六")) {
                builder.append(" ").append("周六");
            }
            if (weekdays.contains("周日")) {
                builder.append(" ").append("周日");
            }
            repeatItem.setHint(builder.toString());
        }
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Checks times first, then days, showing a different toast for each failure; on success the
     * days, open time and close time go under the keys the list fragment reads, the action is
     * copied from the setting type, and the host activity finishes.
     */
    public void save() {
        if (isTimeSet()) {
            if(hasWeekdays()) {
                Intent intent = new Intent(getActivity(), StoreSettingServiceTimeListFragment.class);
                if (activity instanceof StoreSettingServiceTimeActivity) {
                    String type = ((StoreSettingServiceTimeActivity) activity).getSettingType();
                    if (type.equals("new")) {
                        intent.setAction("new");
                    } else if (type.equals("edit")) {
                        intent.setAction("edit");
                    }
                }
                // weekdays must really be an ArrayList at runtime, since it is cast here.
                intent.putStringArrayListExtra("choosen_days",
                        (ArrayList<String>) weekdays);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                getHostActivity().setResult(Activity.RESULT_OK, intent);
                getHostActivity().finish();
            } else {
                ToastUtils.showTextToast(activity, activity.getString(R.string.toast_store_setting_time_repeat_error));
            }

        } else {
            ToastUtils.showTextToast(activity, activity.getString(R.string.toast_store_setting_time_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results of the repeat-day screen are taken; a missing day list is ignored,
        // so the previous days and the changed flag stay as they were.
        if (Activity.RESULT_OK == resultCode && requestCode == StoreSettingServiceTimeRepeatActivity.REQUEST_CODE) {
            ArrayList<String> chosenDays = data.getStringArrayListExtra("choosen_days");
            if (chosenDays != null) {
                weekdays = chosenDays;
                showWeekdays(weekdays);
                changed = true;
            }
        }
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Dispatch compares the clicked view by identity with the views stored in onCreateView.
        if (v == repeatItem) {
            Intent intent = new Intent(getHostActivity(), StoreSettingServiceTimeRepeatActivity.class);
            // The current days are sent for preselection and the unavailable days for disabling;
            // the answer returns through onActivityResult with the same request code.
            intent.putStringArrayListExtra("choosen_days", (ArrayList<String>) weekdays);
            intent.putStringArrayListExtra("unavailable_days", unavailableDays);
            startActivityForResult(intent, StoreSettingServiceTimeRepeatActivity.REQUEST_CODE);
        } else if (v == saveView) {
            save();
        } else if (v == deleteView) {
            // The result carries no data besides the "delete" action; the list fragment removes
            // the row it last opened.
            Intent intent = new Intent(getActivity(), StoreSettingServiceTimeListFragment.class);
            intent.setAction("delete");
            getHostActivity().setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if (v == openTimeLayout) {
            CustomTimePickerDialog timePickerDialog = CustomTimePickerDialog.newInstance(activity, new CustomTimePickerDialog.CallBack() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onTimeSelected(int hourOfDay, int minute) {
                    // All four updates happen together so a reopened picker starts at this time
                    // and save sees the new string; e.g. 9 and 5 are formatted as "09:05".
                    openHour = hourOfDay;
                    openMinute = minute;
                    openTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
                    openTimeView.setText(openTime);
                    changed = true;
                }
            });
            timePickerDialog.setTitle(activity.getString(R.string.store_setting_service_time_open_title));
            // The dialog is preset only when a time exists; otherwise it keeps its own default.
            if (openTime != null) {
                timePickerDialog.setTime(openHour, openMinute);
            }
            timePickerDialog.showPicker();
            // Runs pending child-fragment transactions synchronously instead of waiting for the
            // main thread to process them.
            getChildFragmentManager().executePendingTransactions();
        } else if (v == closeTimeLayout) {
            CustomTimePickerDialog timePickerDialog = CustomTimePickerDialog.newInstance(activity, new CustomTimePickerDialog.CallBack() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onTimeSelected(int hourOfDay, int minute) {
                    // Same bookkeeping as the open-time callback, applied to the close time.
                    closeHour = hourOfDay;
                    closeMinute = minute;
                    closeTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
                    closeTimeView.setText(closeTime);
                    changed = true;
                }
            });
            timePickerDialog.setTitle(activity.getString(R.string.store_setting_service_time_close_title));
            if (closeTime != null) {
               timePickerDialog.setTime(closeHour, closeMinute);
            }
            timePickerDialog.showPicker();
            getChildFragmentManager().executePendingTransactions();
        }
    }
}
