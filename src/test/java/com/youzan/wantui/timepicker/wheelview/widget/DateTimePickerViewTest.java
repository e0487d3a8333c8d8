package com.youzan.wantui.timepicker.wheelview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.utils.TimerPicker;
import com.youzan.wantui.R;
import com.youzan.wantui.timepicker.wheelview.base.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The day picker that the verification lists open ({@code TimerPicker.show3}, from
 * {@code AbsVerifyFragment}'s date row): year, month and day wheels on {@code WheelView}, preselected with the
 * shown day; a tap one row below the middle moves the day wheel on a day, and "确定" hands back that day's range.
 * Hosted by a plain activity, as the fragment's own screen needs the verification endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerViewTest {

    @Test
    public void dayWheelMovesTheChosenDay() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Calendar shown = Calendar.getInstance();
        // a day in the middle year of the two
        shown.add(Calendar.YEAR, -1);
        shown.set(Calendar.MONTH, Calendar.MARCH);
        shown.set(Calendar.DAY_OF_MONTH, 10);
        shown.set(Calendar.HOUR_OF_DAY, 12);
        long[] picked = new long[2];
        TimerPicker.newInstance().show3(host.getSupportFragmentManager(), host, new TimerPicker.OnTimerPickerClick() {
            @Override
            public void onConfirm(long start, long end) {
                picked[0] = start;
                picked[1] = end;
            }

            @Override
            public void onCancel() {
            }
        }, shown.getTimeInMillis());
        SignedInShop.idle();
        DialogFragment sheet = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("selectDate");
        View content = sheet.getView();
        DateTimePickerView picker = find(content, DateTimePickerView.class).get(0);
        assertNotNull(picker.getYearWheelView());
        assertEquals(shown.get(Calendar.YEAR), (int) picker.getYearWheelView().getSelectedItemData());
        assertEquals(shown.get(Calendar.MONTH) + 1, (int) picker.getMonthWheelView().getSelectedItemData());
        WheelView<Integer> day = picker.getDayWheelView();
        assertEquals(10, (int) day.getSelectedItemData());

        // a tap on the row below the middle settles the wheel on the next day
        long t = SystemClock.uptimeMillis();
        float below = day.getHeight() / 2f + (int) ReflectionHelpers.getField(day, "itemHeight");
        day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, below, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, below, 0));
        // the screen draws frames, which run the wheel's scroller
        drawFrames(content.getRootView(), 40);
        SignedInShop.waitFor(() -> day.getSelectedItemData() == 11);
        SignedInShop.idle();

        // a touch on the sheet's "确定"
        SignedInShop.tap(content.findViewById(R.id.tv_complete));
        SignedInShop.idle();
        assertFalse(sheet.isAdded());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        shown.set(Calendar.DAY_OF_MONTH, 11);
        String dayText = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(shown.getTime());
        assertEquals(dayText + " 00:00:00", format.format(new Date(picked[0])));
        assertEquals(dayText + " 23:59:59", format.format(new Date(picked[1])));
        assertTrue(picked[1] > picked[0]);

        // from December 1 of last year to today, with January 1 of this year, the range's end year, preselected:
        // its month lies before the start's December
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        start.set(Calendar.MONTH, Calendar.DECEMBER);
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar newYear = Calendar.getInstance();
        newYear.set(Calendar.MONTH, Calendar.JANUARY);
        newYear.set(Calendar.DAY_OF_MONTH, 1);
        newYear.set(Calendar.HOUR_OF_DAY, 0);
        TimerPicker.newInstance().showWithDates(host.getSupportFragmentManager(), host, new TimerPicker.OnTimerPickerClick() {
            @Override
            public void onConfirm(long startTime, long endTime) {
            }

            @Override
            public void onCancel() {
            }
        }, newYear.getTimeInMillis(), start.getTimeInMillis());
        SignedInShop.idle();
        sheet = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("selectDate");
        picker = find(sheet.getView(), DateTimePickerView.class).get(0);
        assertEquals(newYear.get(Calendar.YEAR), (int) picker.getYearWheelView().getSelectedItemData());
        assertEquals(1, (int) picker.getMonthWheelView().getSelectedItemData());
        assertEquals(1, (int) picker.getDayWheelView().getSelectedItemData());
    }

    static void drawFrames(View root, int frames) {
        Bitmap screen = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < frames; i++) {
            root.draw(new Canvas(screen));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
