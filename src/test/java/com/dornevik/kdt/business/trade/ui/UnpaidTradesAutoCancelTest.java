package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class UnpaidTradesAutoCancelTest {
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
     * The order settings (WscTradeModule's screen; no screen in the build opens it) show the shop's
     * auto-cancel time; a time of 0 is refused on the spot, a new time is saved and read back.
     */
    @Test
    public void aNewAutoCancelTimeIsKept() {
        signIn(server);
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), TradesLogisticsNotificationActivity.class);
        TradesLogisticsNotificationActivity host = open(TradesLogisticsNotificationActivity.class, settings);
        TextView state = host.findViewById(R.id.setting_not_paid_cancle_trades_auto_state);
        waitFor(() -> state.getText().toString().equals("60 minutes"));

        host.findViewById(R.id.setting_not_paid_cancle_trades_auto).performClick();
        Intent detail = next();
        assertEquals(UnpaidTradesAutoCancelActivity.class.getName(), detail.getComponent().getClassName());
        UnpaidTradesAutoCancelActivity cancel = open(UnpaidTradesAutoCancelActivity.class, detail);
        EditText minutes = cancel.findViewById(R.id.minutes_input);
        assertEquals("60", minutes.getText().toString());
        minutes.setText("0");
        cancel.findViewById(R.id.common_save).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog())
                .contains("The time must be more than 0 minutes"));
        assertFalse(cancel.isFinishing());

        minutes.setText("45");
        cancel.findViewById(R.id.common_save).performClick();
        waitFor(cancel::isFinishing);
        shadowOf(host).receiveResult(detail, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
        assertEquals("45 minutes", state.getText().toString());

        // the server kept it: the settings opened again show the new time
        TradesLogisticsNotificationActivity again = open(TradesLogisticsNotificationActivity.class, settings);
        TextView shown = again.findViewById(R.id.setting_not_paid_cancle_trades_auto_state);
        waitFor(() -> shown.getText().toString().equals("45 minutes"));
    }

    private static String texts(android.app.Dialog dialog) {
        return String.join("|", SignedInShop.texts(dialog.getWindow().getDecorView()));
    }
}
