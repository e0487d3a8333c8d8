/*
 * Feeds a withdrawal push through the push SDK's intent service as a payload message and follows
 * it to the screen its notification opens. The splash screen is opened after sign-in and before
 * the push. The service is then created and given a single start command carrying the message. The
 * test reads the posted notification's text and tap intent, resolves that intent to the revenue
 * screen and waits there for the shop's balance.
 */
package com.dornevik.kdt.business.wallet.push;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.SplashActivity;
import com.dornevik.kdt.business.wallet.ui.RevenueActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.mobile.push.receiver.GetuiIntentService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

import localserver.LocalShopServer;

/**
 * A withdrawal push ("withdraw_notice") as the app takes it from its push SDK: a notification that
 * opens the wallet's revenue (wsc://wallet/revenue) with the shop's balance.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawPushProcessorTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void aWithdrawNoticeIsNotifiedAndOpensTheRevenue() {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        GTTransmitMessage data = new GTTransmitMessage();
        // The payload is UTF-8 JSON. Its uri names the push kind, its content becomes the
        // notification text, and its params carry water_no.
        data.setPayload(("{\"uri\":\"withdraw_notice\",\"title\":\"提现\",\"content\":\"您的500.00元提现已到账\","
                + "\"params\":{\"water_no\":\"880030001002\"}}").getBytes(StandardCharsets.UTF_8));
        // The service's intent carries the action extra "payload" and the message extra.
        // startCommand(0, 1) passes no flags and a start id of 1.
        Robolectric.buildIntentService(GetuiIntentService.class,
                new Intent().putExtra("action", "payload").putExtra("message", data)).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits until the notification manager holds a notification instead of checking right
        // after the start command.
        waitFor(() -> notifications.size() > 0);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("您的500.00元提现已到账", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The pending intent's saved intent is what a tap on the notification would start.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(RevenueActivity.class.getName(),
                app.getPackageManager().resolveActivity(opens, 0).activityInfo.name);

        RevenueActivity revenue = open(RevenueActivity.class, opens);
        // The balance text appears only once the revenue screen has loaded the shop's data from
        // the server.
        waitFor(() -> texts(revenue).contains("1280.50"));
    }
}
