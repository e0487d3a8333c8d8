/*
 * Shows a titled section whose tips text holds a chosen date and time, plus a picker area that a
 * click on the section container expands or collapses. Expanding seeds the date and time pickers
 * from that text, or from the current time when the text is empty. Any later picker change
 * rewrites the text as yyyy-MM-dd HH:mm and reports the instant in milliseconds to the registered
 * listener. The text therefore carries the selection across a collapse and the next expansion.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.youzan.mobile.assetsphonesdk.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimeFilterView extends LinearLayout {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private OnTimeChangedListener timeListener;
    private TextView titleView;
    private TextView tipsView;

    /**
     * Combines both pickers into an instant in the default time zone, with seconds and
     * milliseconds at zero. Returns null until the pickers have been looked up. DatePicker and
     * GregorianCalendar both count months from zero, so the month passes through unchanged.
     */
    private Long getCurrentTime() {
        if (datePicker == null || timePicker == null) {
            return null;
        }
        GregorianCalendar gregorianCalendar = new GregorianCalendar(
                datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(),
                timePicker.getCurrentMinute());
        return gregorianCalendar.getTimeInMillis();
    }

    public void setOnTimeChangeListener(OnTimeChangedListener listener) {
        this.timeListener = listener;
    }

    /**
     * Receives epoch milliseconds each time the tips text is set from the pickers or from the
     * current time.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(long millis);
    }

    public DateTimeFilterView(Context context) {
        this(context, null);
    }

    public DateTimeFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout.inflate(context, R.layout.assets_data_time_filter_view, this);
        titleView = findViewById(R.id.title);
        tipsView = findViewById(R.id.tips);
        // Title and tips come from XML attributes. The tips attribute sets only the hint, so the
        // text stays empty until the first expansion fills it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AssetsDateTimeFilterView);
        titleView.setText(a.getText(R.styleable.AssetsDateTimeFilterView_title));
        tipsView.setHint(a.getText(R.styleable.AssetsDateTimeFilterView_tips));
        a.recycle();
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.common_list_divider_horizontal));
        final View dateTimeContainer = findViewById(R.id.dateTimeContainer);
        this.findViewById(R.id.filter_time_section_container).setOnClickListener(new View.OnClickListener() {
            // This toggle belongs to the listener: the first click shows the picker area and the
            // next click hides it.
            private boolean expanded = false;

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                expanded = !expanded;
                if (expanded) {
                    dateTimeContainer.setVisibility(View.VISIBLE);
                    // Re-seeds the pickers on every expansion from the text as it stands,
                    // including picks made before the last collapse.
                    initPickers(tipsView.getText().toString());
                } else {
                    dateTimeContainer.setVisibility(View.GONE);
                }
            }
        });
        datePicker = findViewById(R.id.filter_time_date);
        timePicker = findViewById(R.id.filter_time_time);
        timePicker.setIs24HourView(true);
        // Keeps the pickers' inner fields from taking focus.
        timePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        datePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    private void initPickers(String text) {
        long millis;
        if (!TextUtils.isEmpty(text)) {
            // The text was written with the same pattern, so it parses back. Text that does not
            // match makes parseTime return 0, and the pickers then open at the epoch.
            millis = DateUtil.parseTime(text, "yyyy-MM-dd HH:mm");
        } else {
            // Empty text means nothing has been picked yet. The current time becomes the value, is
            // written to the tips text, and is reported once to the listener.
            millis = System.currentTimeMillis();
            tipsView.setText(DateUtil.formatTime(millis, "yyyy-MM-dd HH:mm"));
            if (timeListener != null) {
                timeListener.onTimeChanged(millis);
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Sets the date and installs its listener in one call; each expansion installs a fresh
        // listener.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        Long currentTime = getCurrentTime();
                        if (currentTime != null) {
                            tipsView.setText(DateUtil.formatTime(currentTime, "yyyy-MM-dd HH:mm"));
                            if (timeListener != null) {
                                timeListener.onTimeChanged(currentTime);
                            }
                        }
                    }
                });
        // HOUR_OF_DAY suits the 24-hour mode set in the constructor.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                Long currentTime = getCurrentTime();
                if (currentTime != null) {
                    tipsView.setText(DateUtil.formatTime(currentTime, "yyyy-MM-dd HH:mm"));
                    if (timeListener != null) {
                        timeListener.onTimeChanged(currentTime);
                    }
                }
            }
        });
    }

}
