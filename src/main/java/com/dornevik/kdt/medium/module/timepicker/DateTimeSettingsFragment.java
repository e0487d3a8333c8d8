/*
 * Edits a start day and an end day and returns them to the host activity as "yyyy-MM-dd" strings.
 * beginTime and endTime start from the fragment arguments. Picker dialogs opened from the two list
 * items change them, and so do forwarded activity results. refreshHints shows each one on its
 * button. saveSettings checks that both are set and that the end day is not before the start day.
 * It then sets RESULT_OK with the two strings and finishes the activity; otherwise it shows a
 * message.
 */
package com.dornevik.kdt.medium.module.timepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.ListItemButtonView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 设置开始/结束时间 fragment
 */
public class DateTimeSettingsFragment extends BaseFragment implements View.OnClickListener {
    private ListItemButtonView beginButton; //开始时间
    private ListItemButtonView endButton; // 结束时间
    private View saveButton;

    /**
     * These keep the values as passed in; the working copies are beginTime and endTime.
     */
    private Calendar initialBegin; //初始化开始时间
    private Calendar initialEnd; //初始化结束时间
    private Calendar beginTime;
    private Calendar endTime;

    /**
     * A single shared formatter, used only for the button hints.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static DateTimeSettingsFragment newInstance(Calendar begin, Calendar end) {
        Bundle args = new Bundle();
        args.putSerializable("begin", begin);
        args.putSerializable("end", end);

        DateTimeSettingsFragment fragment = new DateTimeSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new formatter with the default locale on each call.
     */
    private String formatDate(Calendar date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date.getTime());
    }

    /**
     * The comparison is done by day. Each Calendar is reduced to its "yyyy-MM-dd" string, parsed
     * to Unix seconds, and the two are compared. For example, a start of 18:00 and an end of 09:00
     * on the same day reduce to the same day, so they pass. A null bound, or an end day earlier
     * than the start day, shows the message instead.
     */
    private void saveSettings() {
        if (beginTime == null || endTime == null ||
                Long.parseLong(DateUtils.parseToUnixSeconds(formatDate(endTime), "yyyy-MM-dd")) < Long.parseLong(DateUtils.parseToUnixSeconds(formatDate(beginTime), "yyyy-MM-dd"))) {
            DialogUtils.showResMessageNoListener(getHostActivity(), R.string.please_choose_valid_time, R.string.know,false);
        } else {
            Intent intent = new Intent();
            // The result holds the day strings, not Calendars, so the time of day is dropped here.
            intent.putExtra("start_date", formatDate(beginTime));
            intent.putExtra("end_date", formatDate(endTime));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * A null value leaves that button's hint as it was.
     */
    private void refreshHints() {
        if (beginTime != null) {
            beginButton.setHint(dateFormat.format(beginTime.getTime()));
        }
        if (endTime != null) {
            endButton.setHint(dateFormat.format(endTime.getTime()));
        }
    }

    /** 更新开始时间 */
    private void updateBeginTime(Calendar calendar) {
        if (calendar.after(endTime)) { //如果选择的开始时间比结束时间晚，则将选择的时间 + 1000 L作为结束时间
            endTime = Calendar.getInstance();
            endTime.setTimeInMillis(calendar.getTimeInMillis() + 1000L);
        }
        beginTime = calendar;
        refreshHints();
    }

    /**
     * Only RESULT_OK results are handled, and each reads the "time" extra that
     * DateTimePickFragment sets. Other request codes fall through the switch and are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DateTimeSettingsActivity.REQUEST_PICK_START_TIME: {
                    updateBeginTime((Calendar)data.getSerializableExtra("time"));
                    break;
                }
                case DateTimeSettingsActivity.REQUEST_PICK_END_TIME: {
                    updateEndTime((Calendar)data.getSerializableExtra("time"));
                    break;
                }
            }
        }
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.time_begin) {
            // The dialog callback assigns beginTime directly, skipping updateBeginTime's check, so
            // the order of the two days is checked only in saveSettings.
            DateTimeDayPickerDialog dialog = DateTimeDayPickerDialog.newInstance(activity, new DateTimeDayPickerDialog.CallBack() {
                @Override
                public void onDateSelected(Calendar calendar) {
                    beginTime = calendar;
                    refreshHints();
                }
            });
            dialog.setTitle(activity.getString(R.string.start_time));
            // Reopening the dialog starts at the current start day; otherwise it opens on its
            // default date.
            if (beginTime != null) { //如果有初始化开始时间
                dialog.setDate(beginTime);
            }
            dialog.showPicker();
        } else if (v.getId() == R.id.time_end) {
            DateTimeDayPickerDialog dialog = DateTimeDayPickerDialog.newInstance(activity, new DateTimeDayPickerDialog.CallBack() {
                @Override
                public void onDateSelected(Calendar calendar) {
                    endTime = calendar;
                    refreshHints();
                }
            });
            dialog.setTitle(activity.getString(R.string.time_end));
            if (endTime != null) { //如果有初始化结束时间
                dialog.setDate(endTime);
            }
            dialog.showPicker();
        } else if (v.getId() == R.id.save_settings) {
            saveSettings();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either argument can be null, which leaves that bound unset until the user picks one.
        initialBegin = (Calendar) getArguments().getSerializable("begin");
        initialEnd = (Calendar) getArguments().getSerializable("end");
        beginTime = initialBegin;
        endTime = initialEnd;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_time_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        beginButton = (ListItemButtonView)view.findViewById(R.id.time_begin);
        endButton = (ListItemButtonView)view.findViewById(R.id.time_end);
        saveButton = view.findViewById(R.id.save_settings);

        // The hints are refreshed here because the buttons only exist once the view has been
        // created.
        refreshHints();

        beginButton.setOnClickListener(this); //开始时间选择
        endButton.setOnClickListener(this); //结束时间选择
        saveButton.setOnClickListener(this);
    }

    /** 更新结束时间 */
    private void updateEndTime(Calendar calendar) {
        if (!calendar.after(beginTime)) { //如果结束时间不晚于开始时间，不处理
            return;
        }
        endTime = calendar;
        refreshHints();
    }


}
