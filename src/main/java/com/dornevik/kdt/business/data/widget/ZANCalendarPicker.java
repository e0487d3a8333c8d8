/*
 * Builds a date picker view that inflates its own layout and drives an inner MaterialCalendarView
 * in one of three modes, held as a mode string. All methods share the picker's state:
 * calendarMode, the anchor currentDate, the bounds rangeEnd and currentRangeStart, the saved year,
 * month and day, and panelVisible. Clicks go through onClick to mode switches, to steps that check
 * a bound first and otherwise show a toast, or to showing and hiding the panel. After each change,
 * syncSelectedDate, refreshSelection and updateDateText push currentDate to the calendar, the
 * outside listener and the label.
 */
package com.dornevik.kdt.business.data.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.utils.DateHelper;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

/**
 * 日历选择组件，基于 {@link MaterialCalendarView}，支持自然日、自然周、自然月三种模式
 * <ul>
 * <li>{@link #MODE_DAY}</li>
 * <li>{@link #MODE_WEEK}</li>
 * <li>{@link #MODE_MONTH}</li>
 * </ul>
 *
 * @see DateHelper
 */
public class ZANCalendarPicker extends LinearLayout
        implements View.OnClickListener, com.prolificinteractive.materialcalendarview.OnDateSelectedListener {
    /**
     * Holds a yyyy-MM-dd pattern with Locale.CHINA; updateDateText uses it for every label,
     * including both ends of the week text.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Must be exactly one of the three MODE_ constants. The switches and TextUtils.equals checks
     * compare against those, and the default branches leave state as it is for any other value.
     */
    private String calendarMode = MODE_DAY;
    /**
     * modeTextView and dateTextView are stored as View and cast to TextView when text is set, so
     * the layout must give TextViews for those ids.
     */
    private View infoLayout, modeTextView, dateTextView, doneButton, doneButtonLayout;
    private LinearLayout modeSelectLayout;
    private OnDateSelectedListener dateSelectedListener;
    /**
     * All three at -1 means not yet recorded. The day-mode branch of updateCalendarRange fills
     * them once, and the month-mode branch reads them. The month keeps the same minus-one offset
     * the code uses when it builds CalendarDay values.
     */
    private int savedYear = -1, savedMonth = -1, savedDay = -1;
    private View dayModeButton, monthModeButton, weekModeButton, incrButton, decrButton;
    private View rootView;
    private MaterialCalendarView calendarView;
    /**
     * updateRange sets both bounds together. rangeEnd comes from the start date it is given, and
     * currentRangeStart from currentDate at that moment. decrementDate and stepBackward test
     * against rangeEnd, while incrementDate and stepForward test against currentRangeStart.
     */
    private DateTime currentDate, currentRangeStart;
    private DateTime rangeEnd;

    /**
     * togglePanel reads this flag, not the views' visibility. Only showPanel and hidePanel change
     * it.
     */
    private boolean panelVisible = false;

    // Date mode
    /**
     * 自然日
     */
    public static final String MODE_DAY = "自然日";
    /**
     * 自然周，7 天
     */
    public static final String MODE_WEEK = "自然周";
    /**
     * 自然月
     */
    public static final String MODE_MONTH = "自然月";

    public ZANCalendarPicker(Context context) {
        this(context, null, 0);
    }

    public ZANCalendarPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors pass defStyleAttr 0 to this one.
     */
    public ZANCalendarPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This must come before initView. initView runs setDayMode, which ends in updateDateText,
        // and that method formats with this field.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Passing this picker as root attaches the layout's children to it, so every later
        // findViewById searches inside this view.
        rootView = LinearLayout.inflate(context, R.layout.widget_zan_calendar_picker, this);
        if (rootView != null) {
            incrButton = rootView.findViewById(R.id.cal_date_incr_btn);
            decrButton = rootView.findViewById(R.id.cal_date_decr_btn);
            calendarView = (MaterialCalendarView) rootView.findViewById(R.id.calendar_view);
            modeSelectLayout =
                    (LinearLayout) rootView.findViewById(R.id.calendar_mode_select_layout);
            dayModeButton = rootView.findViewById(R.id.calendar_mode_day);
            monthModeButton = rootView.findViewById(R.id.calendar_mode_month);
            weekModeButton = rootView.findViewById(R.id.calendar_mode_week);
            infoLayout = rootView.findViewById(R.id.cal_info_layout);
            modeTextView = rootView.findViewById(R.id.cal_mode_text_val);
            dateTextView = rootView.findViewById(R.id.cal_date_text_val);
            doneButton = rootView.findViewById(R.id.cal_select_done);
            doneButtonLayout = rootView.findViewById(R.id.cal_select_done_btn_layout);

            // Calls setDayMode directly rather than selectDayMode. calendarMode already equals
            // MODE_DAY, so selectDayMode would return at once. This first build also records the
            // saved year, month and day that month mode needs later.
            setDayMode();
            // The leading 99 is the alpha byte, so the selection fill is partly transparent.
            calendarView.setSelectionColor(Color.parseColor("#99FFAA2F"));
            calendarView.setShowOtherDates(2);
            // updateCalendarRange inside setDayMode has already set this listener back through
            // refreshSelection; setting it again here leaves it in place either way.
            calendarView.setOnDateChangedListener(this);

            incrButton.setOnClickListener(this);
            decrButton.setOnClickListener(this);
            dayModeButton.setOnClickListener(this);
            monthModeButton.setOnClickListener(this);
            weekModeButton.setOnClickListener(this);
            infoLayout.setOnClickListener(this);
            doneButton.setOnClickListener(this);
        } else {
            // Throws if inflation returns null, so construction fails instead of leaving the view
            // fields null.
            throw new RuntimeException("inflating zan calendar picker failed...");
        }
    }

    /**
     * 判断一个日期是否在范围结束日期的前面
     *
     * @param startDate 被判断日期
     * @return 是否在范围结束日期的前面
     */
    private boolean isBeforeRangeEnd(DateTime startDate) {
        // Its result decides whether a backward step may go ahead; when it is false the caller
        // shows a toast and currentDate stays as it was.
        return startDate.c(rangeEnd);
    }

    /**
     * 判断一个日期是否在范围起始日期的后面
     *
     * @param endDate 被判断日期
     * @return 是否在范围起始日期的后面
     */
    private boolean isAfterRangeStart(DateTime endDate) {
        // currentRangeStart is fixed when the mode is chosen, so this test decides whether
        // incrementDate may call stepForward.
        return endDate.a(currentRangeStart);
    }

    /**
     * 设置日期显示模式为天
     */
    private void setDayMode() {
        // Starts from a fresh DateTime, so any earlier selection is dropped. Both rangeStart and
        // currentDate are derived from this same unadjusted instant. currentDate must be set
        // before updateRange, which reads it, and calendarMode before updateCalendarRange, which
        // branches on it.
        currentDate = new DateTime();
        calendarMode = MODE_DAY;
        DateTime rangeStart = currentDate.b(90).i(0).k(0).m(0).j(0);
        currentDate = currentDate.b(1).i(0).k(0).m(0).j(0);

        updateRange(rangeStart);
        updateCalendarRange(rangeStart, CalendarMode.MONTHS);
        setCalendarModeText(MODE_DAY);
        updateDateText();
    }

    /**
     * 增加日期偏移(包含周，天，月)
     */
    private void incrementDate() {
        // Checks only currentDate here; in week and month modes stepForward runs a second check on
        // the candidate date.
        if (isAfterRangeStart(currentDate)) {
            stepForward();
        } else {
            ToastUtils.show(getContext(), getResources().getString(R.string.date_upper_limit_reached));
        }
    }

    /**
     * 刷新日期选择器显示，以 {@link #currentDate} 为日期显示中心
     */
    private void refreshSelection() {
        // 设置选中日期期间暂停监听
        calendarView.setOnDateChangedListener(null);

        // mode starts as MODE_DAY, so day mode skips both branches. Its calendar selection is set
        // by syncSelectedDate, and the listener is still told MODE_DAY.
        DateTime startDate = new DateTime(currentDate);
        String mode = MODE_DAY;
        switch (calendarMode) {
            case MODE_MONTH:
                // 自然月选中整月
                AbstractInstant endDate = startDate.f(1).b(1);

                // Marks the start day as selected, passes the start and computed end days to
                // calendarView.b, then moves the calendar's shown page to the start.
                CalendarDay startDay = CalendarDay.a(currentDate.d());
                calendarView.setSelectedDate(startDay);
                calendarView.b(startDay, CalendarDay.a(endDate.d()));
                calendarView.setCurrentDate(startDay);
                mode = MODE_MONTH;
                break;
            case MODE_WEEK:
                // 自然周展示自然周 7 天
                endDate = startDate.g(1).b(1);

                startDay = CalendarDay.a(currentDate.d());
                calendarView.setSelectedDate(startDay);
                calendarView.b(startDay, CalendarDay.a(endDate.d()));
                calendarView.setCurrentDate(startDay);
                mode = MODE_WEEK;
                break;
            default:
                break;
        }

        // This runs on every refresh, even when a step was refused and currentDate did not change.
        // Listeners may therefore see repeated calls with the same state. A null listener is
        // skipped.
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(mode);
        }
        // 设置选择天结束后恢复监听
        calendarView.setOnDateChangedListener(this);
    }

    /**
     * 选择自然日期模式
     */
    private void selectDayMode() {
        // Choosing the mode that is already active keeps the current selection. The mode bar in
        // onClick is still toggled.
        if (TextUtils.equals(calendarMode, MODE_DAY)) {
            return;
        }
        setDayMode();
    }

    /**
     * 选择自然月模式
     */
    private void selectMonthMode() {
        if (TextUtils.equals(calendarMode, MODE_MONTH)) {
            return;
        }
        currentDate = new DateTime();
        calendarMode = MODE_MONTH;
        // Unlike setDayMode, currentDate is adjusted first and rangeStart is then derived from the
        // adjusted value. selectWeekMode follows the same order.
        currentDate = currentDate.c(1).i(0).k(0).m(0).j(0);
        DateTime rangeStart = currentDate.c(12).i(0).k(0).m(0).j(0);

        updateRange(rangeStart);
        // In month mode, updateCalendarRange reads the saved year, month and day, not currentDate.
        updateCalendarRange(rangeStart, CalendarMode.MONTHS);
        setCalendarModeText(MODE_MONTH);
        updateDateText();
    }

    /**
     * 选择自然周模式
     */
    private void selectWeekMode() {
        if (TextUtils.equals(calendarMode, MODE_WEEK)) {
            return;
        }
        currentDate = new DateTime();
        calendarMode = MODE_WEEK;
        currentDate = currentDate.d(1).i(0).k(0).m(0).j(0);
        DateTime rangeStart = currentDate.d(13).i(0).k(0).m(0).j(0);

        updateRange(rangeStart);
        // Only week mode passes CalendarMode.WEEKS; day and month modes both pass MONTHS.
        updateCalendarRange(rangeStart, CalendarMode.WEEKS);
        setCalendarModeText(MODE_WEEK);
        updateDateText();
    }

    /**
     * 同步选中日期
     */
    private void syncSelectedDate() {
        // The minus one here is undone by the plus one in setDateFromDay's day branch, so in day
        // mode the round trip keeps the same month. In week and month modes, setDateFromDay
        // replaces currentDate with the period start.
        setDateFromDay(CalendarDay
                .a(currentDate.q(), currentDate.n() - 1, currentDate.f()));
        // This is rebuilt after setDateFromDay because that call may have moved currentDate. Only
        // day mode applies it to the calendar; other modes leave highlighting to refreshSelection.
        CalendarDay scrollDay = CalendarDay
                .a(currentDate.q(), currentDate.n() - 1, currentDate.f());
        if (TextUtils.equals(calendarMode, MODE_DAY)) {
            calendarView.setSelectedDate(scrollDay);
            calendarView.setCurrentDate(scrollDay);
        }
    }

    /**
     * 更新日期值显示标签
     */
    private void updateDateText() {
        // The label start comes from the same DateHelper.getPeriodStart that setDateFromDay uses,
        // so the text matches the snapped currentDate.
        AbstractInstant startDate = DateHelper.getPeriodStart(CalendarDay
                .a(currentDate.q(), currentDate.n() - 1, currentDate.f()), calendarMode);
        String startDateText = dateFormat.format(startDate.d());

        if (TextUtils.equals(calendarMode, MODE_WEEK)) {
            // Uses the same g(1).b(1) chain that refreshSelection uses for the week end, so the
            // text and the highlighted range agree. The label is then start, space, hyphen, space,
            // end.
            AbstractInstant weekEndDate = new DateTime(startDate).g(1).b(1);
            String endDateText = dateFormat.format(weekEndDate.d());
            String result = String.format(Locale.getDefault(), "%s - %s",
                    startDateText, endDateText);
            ((TextView) dateTextView).setText(result);
        } else {
            ((TextView) dateTextView).setText(startDateText);
        }
    }

    /**
     * 隐藏日期选择器
     */
    private void hidePanel() {
        // infoLayout is not hidden, so clicking it through togglePanel can show the panel again.
        modeSelectLayout.setVisibility(GONE);
        calendarView.setVisibility(GONE);
        doneButtonLayout.setVisibility(GONE);
        panelVisible = false;
    }

    /**
     * 显示日期选择器
     */
    private void showPanel() {
        modeSelectLayout.setVisibility(VISIBLE);
        calendarView.setVisibility(VISIBLE);
        doneButtonLayout.setVisibility(VISIBLE);
        panelVisible = true;
    }

    /**
     * 显示/隐藏日期选择器
     */
    private void togglePanel() {
        if (panelVisible) {
            hidePanel();
        } else {
            showPanel();
        }
    }

    /**
     * 显示/隐藏 日期模式选择栏
     */
    private void toggleModeSelect() {
        // This reads the bar's own visibility, which showPanel and hidePanel also set. After a
        // mode click, the bar can hide while the calendar stays shown.
        if (modeSelectLayout.getVisibility() == VISIBLE) {
            modeSelectLayout.setVisibility(GONE);
        } else {
            modeSelectLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置日期模式显示文本
     *
     * @param selectedMode 日期模式
     */
    private void setCalendarModeText(String selectedMode) {
        ((TextView) modeTextView).setText(selectedMode);
    }

    /**
     * Calendar Day 改变后的显示更新操作。
     */
    @Override
    public void a(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
                  boolean selected) {
        // The date argument is ignored and the calendar's selected date is read instead.
        // setDateFromDay snaps currentDate, and refreshSelection highlights and notifies with this
        // listener detached. When nothing is selected, only the label is refreshed.
        if (calendarView.getSelectedDate() != null) {
            setDateFromDay(calendarView.getSelectedDate());
            refreshSelection();
        }
        updateDateText();
    }

    /**
     * 更新范围，日历更新后刷新显示
     *
     * @param startDate 开始时间
     * @param mode      日历显示模式
     */
    private void updateCalendarRange(DateTime startDate, CalendarMode mode) {
        // The listener is detached for the whole rebuild. It is set back only by the
        // refreshSelection call at the end, so that call must stay last.
        calendarView.setOnDateChangedListener(null);
        MaterialCalendarView.StateBuilder builder = calendarView.i().a();
        // The minimum day comes from the startDate argument, with the same month minus one as the
        // other CalendarDay values.
        CalendarDay minimumDate = CalendarDay
                .a(startDate.q(), startDate.n() - 1, startDate.f());
        builder.a(2);

        builder.b(minimumDate);
        DateTime currentMonthFirstDay;

        // The branches pass builder.a different CalendarDay values: week uses a value derived from
        // a copy of currentDate, month uses the saved fields, and day uses currentDate itself.
        if (TextUtils.equals(calendarMode, MODE_WEEK)) {
            currentMonthFirstDay = new DateTime(currentDate);
            currentMonthFirstDay = currentMonthFirstDay.b(currentMonthFirstDay.m() - 1).g(1).b(1);

            builder.a(CalendarDay
                            .a(currentMonthFirstDay.q(), currentMonthFirstDay.n() - 1,
                                    currentMonthFirstDay.f()))
                    .a(mode).a();

        } else if (TextUtils.equals(calendarMode, MODE_MONTH)) {
            // Always filled before this point, because the constructor's setDayMode runs the day
            // branch first.
            builder.a(CalendarDay.a(savedYear, savedMonth, savedDay))
                    .a(mode).a();
        } else {
            // Records the values only once. Later day-mode rebuilds keep the first ones, so month
            // mode always starts from the values saved when the view was built.
            if (savedYear == -1 && savedMonth == -1 && savedDay == -1) {
                savedYear = currentDate.q();
                savedMonth = currentDate.n() - 1;
                savedDay = currentDate.c(1).r().o().f();
            }
            builder.a(CalendarDay
                    .a(currentDate.q(), currentDate.n() - 1, currentDate.f()))
                    .a(mode).a();
        }

        // syncSelectedDate applies currentDate in day mode. refreshSelection then highlights week
        // or month ranges, notifies the listener, and sets the calendar listener back.
        syncSelectedDate();
        refreshSelection();
    }

    /**
     * 更新范围值
     *
     * @param startDate 开始时间
     */
    private void updateRange(DateTime startDate) {
        // Both bounds are built from a fresh DateTime, copying fields from their source through n,
        // l and h, followed by the same zeroing tail used elsewhere. Callers must assign
        // currentDate before calling.
        rangeEnd = new DateTime().n(startDate.q()).l(startDate.n())
                .h(startDate.f()).i(0).k(0).m(0).j(0);
        currentRangeStart = new DateTime().n(currentDate.q()).l(currentDate.n())
                .h(currentDate.f()).i(0).k(0).m(0).j(0);
    }

    /**
     * 设置日期显示
     *
     * @param presetDate 日期
     */
    private void setDateFromDay(CalendarDay presetDate) {
        // In day mode, the plus one reverses the minus one used when the CalendarDay was built.
        // Week and month modes snap to the period start. Any other mode leaves currentDate
        // unchanged.
        switch (calendarMode) {
            case MODE_DAY:
                currentDate = currentDate.n(presetDate.e()).l(presetDate.d() + 1)
                        .h(presetDate.c()).i(0).k(0).m(0).j(0);
                break;
            case MODE_WEEK:
                currentDate = DateHelper.getPeriodStart(presetDate, calendarMode);
                break;
            case MODE_MONTH:
                currentDate = DateHelper.getPeriodStart(presetDate, calendarMode);
                break;
            default:
                break;
        }
    }

    /**
     * View 点击事件
     *
     * @param v 触发点击事件的 View 对象
     */
    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        // Every click is reported to the tracker first, whatever the view id.
        AutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.cal_date_incr_btn) {
            incrementDate();
        } else if (id == R.id.cal_date_decr_btn) {
            decrementDate();
        } else if (id == R.id.cal_info_layout) {
            togglePanel();
        } else if (id == R.id.calendar_mode_day) {
            // The bar is toggled before the mode check, so a click on the current mode still
            // closes or opens it.
            toggleModeSelect();
            selectDayMode();
        } else if (id == R.id.calendar_mode_month) {
            toggleModeSelect();
            selectMonthMode();
        } else if (id == R.id.calendar_mode_week) {
            toggleModeSelect();
            selectWeekMode();
        } else if (id == R.id.cal_select_done) {
            // Only hides the panel. The selection was already reported by refreshSelection, so
            // nothing is sent here.
            hidePanel();
        }
    }

    /**
     * Day mode relies on this check alone. Week and month modes test again in stepBackward against
     * a candidate date.
     */
    private void decrementDate() {
        if (isBeforeRangeEnd(currentDate)) {
            stepBackward();
        } else {
            ToastUtils.show(getContext(), getResources().getString(R.string.date_lower_limit_reached));
        }
    }

    /**
     * 按当前日期模式后退一个单位 (天，周，月)
     */
    private void stepBackward() {
        // startDate serves as a test value. Week and month modes check a candidate derived from it
        // against rangeEnd before moving currentDate.
        DateTime startDate = new DateTime()
                .n(currentDate.q()).l(currentDate.n())
                .h(currentDate.f()).i(0).k(0).m(0);
        switch (calendarMode) {
            case MODE_DAY:
                currentDate = currentDate.b(1);
                break;
            case MODE_WEEK:
                if (isBeforeRangeEnd(startDate.d(1))) {
                    currentDate = currentDate.d(1);
                } else {
                    ToastUtils.show(getContext(), getResources().getString(R.string.date_upper_limit_reached));
                }
                break;
            case MODE_MONTH:
                if (isBeforeRangeEnd(startDate.c(1))) {
                    currentDate = currentDate.c(1);
                } else {
                    ToastUtils.show(getContext(), getResources().getString(R.string.date_upper_limit_reached));
                }
                break;
            default:
                break;
        }
        // These run even when the step was refused, so the calendar and label are redrawn and the
        // listener is notified with the date unchanged.
        syncSelectedDate();
        refreshSelection();
        updateDateText();
    }

    /**
     * 按当前日期模式前进一个单位 (天，周，月)
     */
    private void stepForward() {
        DateTime startDate = new DateTime().n(currentDate.q()).l(currentDate.n())
                .h(currentDate.f()).i(0).k(0).m(0);
        switch (calendarMode) {
            case MODE_DAY:
                currentDate = currentDate.e(1);
                break;
            case MODE_WEEK:
                // The bound test is written out here and negated, instead of going through
                // isAfterRangeStart. The candidate moves currentDate only when c against
                // currentRangeStart is false.
                if (!startDate.g(1).j(0).c(currentRangeStart)) {
                    currentDate = currentDate.g(1);
                } else {
                    ToastUtils.show(getContext(), getResources().getString(R.string.date_upper_limit_reached));
                }
                break;
            case MODE_MONTH:
                if (!startDate.f(1).j(0).c(currentRangeStart)) {
                    currentDate = currentDate.f(1);
                } else {
                    ToastUtils.show(getContext(), getResources().getString(R.string.date_upper_limit_reached));
                }
                break;
            default:
                break;
        }
        syncSelectedDate();
        refreshSelection();
        updateDateText();
    }

    /**
     * 供用户设置日期改变时回调，根据时间改变不同需要的日期模式
     *
     * @param listener {@link OnDateSelectedListener}
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        // Keeps a single listener; a new call replaces the previous one, and null is allowed
        // because refreshSelection checks for it.
        dateSelectedListener = listener;
    }

    /**
     * 获取日历选择器控件对象
     *
     * @return {@link MaterialCalendarView} 自定义日历控件对象
     */
    public MaterialCalendarView getCalendarView() {
        // Returns the live inner calendar. A date listener set on it directly is replaced with
        // this picker by refreshSelection and updateCalendarRange.
        return calendarView;
    }

    /**
     * Use this callback to get date change in selected mode.
     */
    public interface OnDateSelectedListener {
        /**
         * 改变日期事件
         *
         * @param mode 日期模式
         */
        void onDateSelected(String mode);
    }
}
