/*
 * Takes a store's service times through the whole chain of screens: store detail, list of periods,
 * one period's start and end times, and its days. Each result is passed back by hand to the screen
 * that started the next one. The store is then saved and reloaded to show that the server kept the
 * period. A final section saves a local-delivery fee and checks that the value reads back exactly.
 * Every screen is opened from the intent its caller started. The receiveResult calls follow the
 * same chain in reverse, from days to period to list to store.
 */
package com.dornevik.kdt.business.store.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.zui.ItemSwitchView;
import com.youzan.mobile.zui.ListItemTextView;
import com.youzan.mobile.zui.timepicker.IntervalTimePicker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

import localserver.LocalShopServer;

/**
 * A store's service times: from the store (wsc://store/detail?store_id=) to its list of periods, a
 * new period with its opening and closing time and its days (all ticked at first), back to the store, which is saved with
 * it; the server keeps it and the store opened again shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSettingServiceTimeListActivityTest {
    /**
     * Shared local server, started before the class's tests and stopped after them.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /**
     * Builds and sets up a fresh detail screen for store 1 on each call, so repeated calls reload
     * from the server. The filled address is the sign that the load has finished.
     */
    private static StoreDetailActivity openStore() {
        ActivityController<StoreDetailActivity> store = Robolectric.buildActivity(StoreDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://store/detail?store_id=1"))).setup();
        TextView address = store.get().findViewById(R.id.store_address);
        waitFor(() -> address.getText().length() > 0);
        return store.get();
    }

    /**
     * Taps a time row and waits for its dialog to show, then sets the picker's hour and minute and
     * confirms with the positive button. Idling after both taps lets the dialog appear and lets
     * the chosen time reach the screen. The latest dialog must be an AlertDialog holding the time
     * picker.
     */
    private static void pick(Activity screen, int row, int hour, int minute) {
        screen.findViewById(row).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        IntervalTimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the summary text of the store's service-time row.
     */
    private static String serviceTime(StoreDetailActivity store) {
        return ((com.youzan.mobile.zui.ListItemButtonView) store.findViewById(R.id.store_service_time)).getText();
    }

    /**
     * Adds an 08:30–20:00 period on weekdays, saves the store and reloads it; the test then saves
     * a delivery fee and reloads again.
     */
    @Test
    public void aNewPeriodIsSavedWithTheStore() {
        signIn(server);
        StoreDetailActivity store = openStore();
        // Tapping the service-time row starts the list of periods; the test then opens that screen
        // itself from the recorded intent.
        store.findViewById(R.id.store_service_time).performClick();
        Intent toList = shadowOf(store).getNextStartedActivity();
        assertEquals(StoreSettingServiceTimeListActivity.class.getName(), toList.getComponent().getClassName());
        StoreSettingServiceTimeListActivity list = open(StoreSettingServiceTimeListActivity.class, toList);

        list.findViewById(R.id.store_add_time).performClick();
        Intent toPeriod = shadowOf(list).getNextStartedActivity();
        assertEquals(StoreSettingServiceTimeActivity.class.getName(), toPeriod.getComponent().getClassName());
        StoreSettingServiceTimeActivity period = open(StoreSettingServiceTimeActivity.class, toPeriod);
        // The period opens at 08:30.
        pick(period, R.id.store_time_start_relative_layout, 8, 30);
        // The period closes at 20:00 the same day.
        pick(period, R.id.store_time_end_relative_layout, 20, 0);

        period.findViewById(R.id.store_service_time_repeat).performClick();
        Intent toDays = shadowOf(period).getNextStartedActivity();
        StoreSettingServiceTimeRepeatActivity days = open(StoreSettingServiceTimeRepeatActivity.class, toDays);
        // Each tap toggles a day; both days start ticked, so these taps untick Saturday and
        // Sunday.
        days.findViewById(R.id.store_time_saturday).performClick();
        days.findViewById(R.id.store_time_sunday).performClick();
        days.findViewById(R.id.store_time_repeat_save).performClick();
        // The days screen's result is delivered by hand to the period screen, matched to the
        // intent that started the days screen.
        shadowOf(period).receiveResult(toDays, Activity.RESULT_OK, shadowOf(days).getResultIntent());

        period.findViewById(R.id.store_time_repeat_save).performClick();
        assertTrue(period.isFinishing());
        // The period's result goes back to the list, then the back press sets the list's result
        // for the store in the same way.
        shadowOf(list).receiveResult(toPeriod, Activity.RESULT_OK, shadowOf(period).getResultIntent());
        list.onBackPressed();
        shadowOf(store).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // all days come ticked for a new period; the weekend was unticked
        String shown = serviceTime(store);
        // The five days left after unticking the weekend are joined in order, followed by the
        // start and end times.
        assertEquals("周一、周二、周三、周四、周五 08:30-20:00", shown);

        store.findViewById(R.id.save_store).performClick();
        // Waits for the save to finish before a new screen reloads the store.
        waitFor(store::isFinishing);

        // the store opened again has the period from the server (its row shows the white-list
        // summary's prompt, which the app writes over the loaded periods), as its list shows
        StoreDetailActivity reopened = openStore();
        reopened.findViewById(R.id.store_service_time).performClick();
        StoreSettingServiceTimeListActivity kept = open(StoreSettingServiceTimeListActivity.class,
                shadowOf(reopened).getNextStartedActivity());
        ListView periods = kept.findViewById(R.id.store_time_container);
        // Exactly one period came back from the server.
        assertEquals(1, periods.getAdapter().getCount());
        List<String> row = SignedInShop.texts(periods.getAdapter().getView(0, null, periods));
        // Friday present and Saturday absent show that the saved days exclude the weekend.
        assertTrue(row.toString(), row.toString().contains("08:30") && row.toString().contains("20:00")
                && row.toString().contains("周五") && !row.toString().contains("周六"));

        // local delivery switched on with a fee of 0.29 (yuan): the server keeps 29 cents, which
        // the store opened again shows as 0.29 (not 28 cents, 0.28)
        StoreDetailActivity delivery = openStore();
        // The delivery section appears only once the store has loaded, so the switch is tapped
        // after this wait.
        waitFor(() -> delivery.findViewById(R.id.multi_store_deliver_layout).getVisibility() == View.VISIBLE);
        ((ItemSwitchView) delivery.findViewById(R.id.deliver_in_city)).getItemSwitch().performClick();
        ((ListItemTextView) delivery.findViewById(R.id.edit_distance)).getEditText().setText("3");
        ((ListItemTextView) delivery.findViewById(R.id.edit_money)).getEditText().setText("20");
        ((ListItemTextView) delivery.findViewById(R.id.local_delivery_fee)).getEditText().setText("0.29");
        delivery.findViewById(R.id.save_store).performClick();
        waitFor(delivery::isFinishing);
        StoreDetailActivity withFee = openStore();
        ListItemTextView fee = withFee.findViewById(R.id.local_delivery_fee);
        // In double arithmetic 0.29 × 100 is 28.999999999999996, so a conversion that truncates
        // would store 28. Waiting for the text "0.29" rules that out.
        waitFor(() -> "0.29".equals(fee.getText()));
    }
}
