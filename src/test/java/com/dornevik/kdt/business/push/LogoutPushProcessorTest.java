package com.dornevik.kdt.business.push;

import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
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
 * The sign-out push (logout_notice): the app asks the server whether its session still holds; while
 * it does, nothing happens, and once the server no longer knows it, a notification tells the
 * merchant and opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutPushProcessorTest {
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
    public void onlyASessionTheServerRefusesEndsInTheSignOutNotice() throws Exception {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        String logout = "{\"uri\":\"logout_notice\",\"title\":\"下线通知\",\"content\":\"您的账号已在其他设备登录\",\"params\":{}}";

        // the session still holds: the check (three seconds on) changes nothing
        pushThrough(logout);
        Thread.sleep(4500);
        SignedInShop.idle();
        assertEquals(0, notifications.size());

        // the server restarted and lost its sessions: the same push now ends in the notice
        SignedInShop.stopServer(server);
        server = SignedInShop.startServer();
        pushThrough(logout);
        waitFor(() -> notifications.size() > 0);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("您的账号已在其他设备登录", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("logout_notice", opens.getStringExtra(PushMessageDispatcher.KEY_TPYE));
        assertTrue(opens.getComponent() != null);
    }

    /** A pass-through message handed to the app's Getui intent service, as the Getui SDK does. */
    private static void pushThrough(String payload) {
        GTTransmitMessage data = new GTTransmitMessage();
        data.setPayload(payload.getBytes(StandardCharsets.UTF_8));
        Robolectric.buildIntentService(GetuiIntentService.class,
                new Intent().putExtra("action", "payload").putExtra("message", data)).create().startCommand(0, 1);
    }
}
