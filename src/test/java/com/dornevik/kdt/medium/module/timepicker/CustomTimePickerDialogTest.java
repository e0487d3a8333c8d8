/*
 * Opens the store service-time screen in edit mode with a period from 09:00 to 18:00 on days 1 to
 * 3 and no unavailable days, then checks its visible texts in order. pickerFrom taps a time row
 * and returns the dialog that opened. The opening picker is set to 08:30 and confirmed, and the
 * screen shows the new time. The closing picker is set to hour 20 and cancelled, which leaves
 * 18:00. Saving sets a result whose action and extras carry the edited times and the unchanged
 * days.
 */
package com.dornevik.kdt.medium.module.timepicker;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.store.entity.StoreServiceTime;
import com.dornevik.kdt.business.store.ui.StoreSettingServiceTimeActivity;
import com.youzan.mobile.zui.timepicker.IntervalTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The time picker (CustomTimePickerDialog) as the store's service-time screen opens it for a period
 * being edited: it starts at the period's time, a confirmed pick shows on the screen and is saved
 * back, a cancelled one changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTimePickerDialogTest {

    /**
     * Takes the latest dialog only after idle has run the click's posted work; it must be showing,
     * and the cast fails unless it is a support AlertDialog.
     */
    private static AlertDialog pickerFrom(Activity screen, int row) {
        screen.findViewById(row).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    @Test
    public void theServiceTimeScreenPicksTheOpeningTimeWithThePicker() {
        StoreServiceTime period = new StoreServiceTime();
        period.setOpenTime("09:00");
        period.setCloseTime("18:00");
        period.setWeekday(new ArrayList<>(Arrays.asList("1", "2", "3")));
        StoreSettingServiceTimeActivity screen = open(StoreSettingServiceTimeActivity.class, new Intent()
                .putExtra(StoreSettingServiceTimeActivity.ARG_TYPE, StoreSettingServiceTimeActivity.ARG_TYPE_EDIT)
                .putExtra(StoreSettingServiceTimeActivity.ARG_TIME_ITEM, period)
                .putStringArrayListExtra(StoreSettingServiceTimeActivity.ARG_UNAVAILABLE_DAYS, new ArrayList<>()));
        idle();
        // texts lists the screen's texts in layout order; the last two entries are the opening and
        // closing times.
        assertEquals(Arrays.asList("编辑营业时间", "保存", "删除", "Repeat", "09:00", "18:00"), texts(screen));

        AlertDialog opening = pickerFrom(screen, R.id.store_time_start_relative_layout);
        // The picker starts at the period's opening time, split into an hour field and a minute
        // field.
        assertEquals(Arrays.asList("开门时间", "09", ":", "00", "Cancel", "Confirm"), texts(opening.getWindow().getDecorView()));
        IntervalTimePicker picker = opening.findViewById(R.id.time_picker);
        picker.setCurrentHour(8);
        picker.setCurrentMinute(30);
        // The positive button writes the picked 08:30 into the screen's opening row.
        opening.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("编辑营业时间", "保存", "删除", "Repeat", "08:30", "18:00"), texts(screen));

        // a cancelled pick leaves the closing time as it was
        AlertDialog closing = pickerFrom(screen, R.id.store_time_end_relative_layout);
        ((IntervalTimePicker) closing.findViewById(R.id.time_picker)).setCurrentHour(20);
        closing.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Index 5 holds the closing time, as in the lists asserted above.
        assertEquals("18:00", texts(screen).get(5));

        screen.findViewById(R.id.store_time_repeat_save).performClick();
        idle();
        // Holds what the screen passed to setResult when its save button was tapped.
        Intent saved = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("edit", saved.getAction());
        assertEquals("08:30", saved.getStringExtra("open_time"));
        assertEquals("18:00", saved.getStringExtra("close_time"));
        // The days come back unchanged, since the test never touches the repeat row.
        assertEquals(Arrays.asList("1", "2", "3"), saved.getStringArrayListExtra("choosen_days"));
    }
}
