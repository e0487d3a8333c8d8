/*
 * Lets the user pick a sell date and time and returns it to the host activity as a "yyyy-MM-dd
 * HH:mm:ss" string. onCreate reads the "time" argument set by newInstance, and "0" stands for no
 * preset. onViewCreated fills the pickers from that argument and records originalTime. Pressing
 * confirm puts the selection in the "sell_time" result extra with RESULT_OK and finishes the
 * activity. isTimeChanged lets the host compare the current selection with originalTime.
 */
package com.dornevik.kdt.business.goods.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.zui.timepicker.CustomSecTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GoodsSellTimeFragment extends BaseFragment implements View.OnClickListener {
    private DatePicker datePicker;
    private CustomSecTimePicker timePicker;
    private TextView confirmButton;

    private String initialTime;
    /**
     * Value that isTimeChanged compares against: the argument as given, or the pickers' first
     * selection when the argument was "0".
     */
    private String originalTime;

    public static GoodsSellTimeFragment newInstance(String time) {
        Bundle bundle = new Bundle();
        GoodsSellTimeFragment goodsSellTimeFragment = new GoodsSellTimeFragment();
        bundle.putString("time", time);
        goodsSellTimeFragment.setArguments(bundle);
        return goodsSellTimeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString with a default returns "0" both when the key is absent and when it maps
        // to null, so initialTime is never null here.
        initialTime = getArguments().getString("time", "0");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_sell_time, container, false);
        datePicker = (DatePicker) view.findViewById(R.id.goods_sell_time_date_picker);
        timePicker = (CustomSecTimePicker) view.findViewById(R.id.goods_sell_time_time_picker);
        confirmButton = (TextView) view.findViewById(R.id.goods_sell_time_confirm);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The minimum is one second before now, so today stays selectable while earlier days are
        // not.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        timePicker.setIs24HourView(true);

        if (!initialTime.equals("0")) {
            originalTime = initialTime;
            // If parsing returns null, the pickers keep their current values, but originalTime
            // still holds the unparsed argument.
            Calendar calendar = DateUtils.parseCalendar(initialTime, "yyyy-MM-dd HH:mm:ss");
            if (null != calendar) {
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
                timePicker.setCurrentSecond(calendar.get(Calendar.SECOND));
                datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            }
        } else {
            // Taken after the minimum date is set, so it records what the pickers show before any
            // user change.
            originalTime = getSelectedTime();
        }

        confirmButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == confirmButton) {
            Intent data = new Intent();
            data.putExtra("sell_time", getSelectedTime());
            attachActivity.setResult(Activity.RESULT_OK, data);
            attachActivity.finish();
        }
    }

    /**
     * Must be called after onViewCreated, since originalTime is only set there.
     */
    public boolean isTimeChanged() {
        return !originalTime.equals(getSelectedTime());
    }

    @SuppressLint("SimpleDateFormat")
    private String getSelectedTime() {
        int year = datePicker.getYear();
        // DatePicker months are zero-based, so adding one gives the calendar month used in the
        // string.
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        int second = timePicker.getCurrentSeconds();
        // The fields are joined without padding: month 3, day 5 and time 9:7:2 give "...-3-5
        // 9:7:2".
        String timeString = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Parsing and reformatting with the same pattern pads each field and turns that
            // example into "...-03-05 09:07:02". If parsing fails, the unpadded string is
            // returned.
            timeString = sdf.format(sdf.parse(timeString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeString;
    }
}
