/*
 * Walks the shop's order settings from the management hub to the auto-cancel, pay-urging and
 * notice screens, changing each one. It checks that each change reaches the settings page and the
 * server. The editors are opened from their intents by the test, so their results are handed back
 * to the settings page with receiveResult. Finally a second settings page opened with the same
 * intent must load the new values. The dialog-text helper turns a dialog's texts into one string
 * for both checks and failure messages.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.team.ui.TeamManagementActivity;
import com.dornevik.kdt.business.trade.R;
import com.youzan.mobile.zui.ItemSwitchView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class UnpaidTradesAutoCancelTest {
    /**
     * One server for all tests in the class, so settings saved by one test stay on it for the
     * next.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    /**
     * The order settings (the shop management hub's row, wsc://trade/notification) show the shop's
     * auto-cancel time; a time of 0 is refused on the spot, a new time is saved and read back, as are
     * urging unpaid orders and the buyer's pay-success and shipping notices.
     */
    @Test
    public void theOrderSettingsChangedAreKept() {
        signIn(server);
        TeamManagementActivity hub = openLink("wsc://shop/management", TeamManagementActivity.class);
        // The shop name shows that the hub has loaded before its rows are tapped.
        waitFor(() -> SignedInShop.texts(hub).contains("Lin's Tea House"));
        // The row is found by its title string resource, not by an id.
        clickText(hub.getWindow().getDecorView(), hub.getString(R.string.trades_logistics_notification_title));
        Intent settings = next();
        assertEquals(Uri.parse("wsc://trade/notification"), settings.getData());
        // Opened with the link from the intent just started, so the page gets the same data as a
        // real navigation.
        TradesLogisticsNotificationActivity host = openLink(settings.getDataString(), TradesLogisticsNotificationActivity.class);
        TextView state = host.findViewById(R.id.setting_not_paid_cancle_trades_auto_state);
        // The seeded auto-cancel time is 60 minutes, and the label shows it only after loading.
        waitFor(() -> state.getText().toString().equals("60 minutes"));

        host.findViewById(R.id.setting_not_paid_cancle_trades_auto).performClick();
        Intent detail = next();
        assertEquals(UnpaidTradesAutoCancelActivity.class.getName(), detail.getComponent().getClassName());
        UnpaidTradesAutoCancelActivity cancel = open(UnpaidTradesAutoCancelActivity.class, detail);
        EditText minutes = cancel.findViewById(R.id.minutes_input);
        assertEquals("60", minutes.getText().toString());
        // With 0 the save stops at once with a dialog, and the editor stays open.
        minutes.setText("0");
        cancel.findViewById(R.id.common_save).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog())
                .contains("The time must be more than 0 minutes"));
        assertFalse(cancel.isFinishing());

        minutes.setText("45");
        cancel.findViewById(R.id.common_save).performClick();
        waitFor(cancel::isFinishing);
        // An activity opened by the test does not pass its result back by itself, so the editor's
        // code and intent are handed to the settings page, which updates its label from them.
        shadowOf(host).receiveResult(detail, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
        assertEquals("45 minutes", state.getText().toString());

        // urging, off in the seed, is turned on after 30 minutes
        host.findViewById(R.id.setting_urge_pay_notification).performClick();
        Intent toUrge = next();
        assertEquals(UrgePayActivity.class.getName(), toUrge.getComponent().getClassName());
        UrgePayActivity urge = open(UrgePayActivity.class, toUrge);
        ((ItemSwitchView) urge.findViewById(R.id.setting_not_paid_trades_cancle_auto)).getItemSwitch().performClick();
        ((EditText) urge.findViewById(R.id.minutes_input)).setText("30");
        urge.findViewById(R.id.common_save).performClick();
        waitFor(urge::isFinishing);
        shadowOf(host).receiveResult(toUrge, shadowOf(urge).getResultCode(), shadowOf(urge).getResultIntent());
        assertEquals("30 minutes", ((TextView) host.findViewById(R.id.setting_urge_pay_notification_state)).getText().toString());

        // the pay-success notice is switched off and the shipping notice on, each saved at once
        ItemSwitchView paySuccess = host.findViewById(R.id.setting_pay_success_notification);
        ItemSwitchView onDeliver = host.findViewById(R.id.setting_send_out_goods_notification);
        assertTrue(paySuccess.isChecked());
        assertFalse(onDeliver.isChecked());
        // The toast count is read before each click and the wait needs it to grow, so the previous
        // switch's success toast cannot end the wait.
        for (ItemSwitchView notice : new ItemSwitchView[]{paySuccess, onDeliver}) {
            int toasts = ShadowToast.shownToastCount();
            notice.getItemSwitch().performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(host.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        }

        // the server kept it: the settings opened again show the new time
        TradesLogisticsNotificationActivity again = open(TradesLogisticsNotificationActivity.class, settings);
        TextView shown = again.findViewById(R.id.setting_not_paid_cancle_trades_auto_state);
        waitFor(() -> shown.getText().toString().equals("45 minutes"));
        assertEquals("30 minutes", ((TextView) again.findViewById(R.id.setting_urge_pay_notification_state)).getText().toString());
        assertFalse(((ItemSwitchView) again.findViewById(R.id.setting_pay_success_notification)).isChecked());
        assertTrue(((ItemSwitchView) again.findViewById(R.id.setting_send_out_goods_notification)).isChecked());
    }

    /**
     * The "|" keeps texts from different views apart, so a contains check cannot match across two
     * views.
     */
    private static String texts(android.app.Dialog dialog) {
        return String.join("|", SignedInShop.texts(dialog.getWindow().getDecorView()));
    }
}
