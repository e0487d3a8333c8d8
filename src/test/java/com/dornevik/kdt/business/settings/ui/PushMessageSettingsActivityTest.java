package com.dornevik.kdt.business.settings.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.zui.ItemSwitchView;
import com.youzan.mobile.zui.ListItemButtonView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The push sound settings (PushMessageSettingsActivity; nothing in the app opens it, so it is
 * opened by its class): the server's sounds replace the ones this phone kept (payments: off); new
 * orders switched off and payments switched on are kept on the server, and a phone that has
 * forgotten them shows them again; so does the payments sound picked in the sound picker
 * (NotificationSoundActivity, opened from the sound button, its choice handed back on leaving).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageSettingsActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    private static PushMessageSettingsActivity openSettings() {
        return open(PushMessageSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PushMessageSettingsActivity.class));
    }

    @Test
    public void switchesSetHereAreKeptOnTheServer() {
        signIn(server);
        PushMessageSettingsActivity settings = openSettings();
        ItemSwitchView cash = settings.findViewById(R.id.new_cash_notify_switch_item);
        ListItemButtonView tradeSound = settings.findViewById(R.id.message_new_trade_selection);
        // both sounds fetched (and kept on the phone)
        waitFor(() -> PrefUtils.getApp().getInt("message_new_trade", -1) == 1
                && PrefUtils.getApp().getInt("message_new_cash", -1) == 0);
        assertFalse(cash.isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.message_new_cash_selection).getVisibility());
        assertEquals(settings.getString(R.string.setting_message_new_message_notice_system), tradeSound.getText());

        // new orders: switched off
        ItemSwitchView trade = settings.findViewById(R.id.new_order_notify_switch_item);
        trade.getItemSwitch().setChecked(false);
        waitFor(() -> PrefUtils.getApp().getInt("message_new_trade", 1) == 0);
        assertEquals(View.GONE, tradeSound.getVisibility());

        // payments: switched on, with the system sound
        cash.getItemSwitch().setChecked(true);
        waitFor(() -> PrefUtils.getApp().getInt("message_new_cash", 0) == 1);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.message_new_cash_selection).getVisibility());

        // the payments sound button opens the picker on the system sound; silence picked there is kept
        ListItemButtonView cashSound = settings.findViewById(R.id.message_new_cash_selection);
        cashSound.performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        NotificationSoundActivity picker = open(NotificationSoundActivity.class, pick);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.system_selector).getVisibility());
        picker.findViewById(R.id.notification_no_voice).performClick();
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isFinishing());
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> PrefUtils.getApp().getInt("message_new_cash", 0) == 3);
        assertEquals(settings.getString(R.string.setting_message_new_message_notice_slient), cashSound.getText());

        // a phone that has forgotten all three reads them from the server
        PrefUtils.getApp().putValue("message_new_trade", 1);
        PrefUtils.getApp().putValue("message_new_cash", 0);
        PushMessageSettingsActivity again = openSettings();
        ItemSwitchView cashAgain = again.findViewById(R.id.new_cash_notify_switch_item);
        ItemSwitchView tradeAgain = again.findViewById(R.id.new_order_notify_switch_item);
        waitFor(() -> cashAgain.isChecked() && !tradeAgain.isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.message_new_trade_selection).getVisibility());
        ListItemButtonView cashSoundAgain = again.findViewById(R.id.message_new_cash_selection);
        waitFor(() -> again.getString(R.string.setting_message_new_message_notice_slient).equals(cashSoundAgain.getText()));
    }
}
