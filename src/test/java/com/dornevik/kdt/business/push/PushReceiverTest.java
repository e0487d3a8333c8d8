package com.dornevik.kdt.business.push;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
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

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.SplashActivity;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.mobile.notice.frontend.NoticeCenterActivity;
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

import localserver.ImHandler;
import localserver.LocalShopServer;

/**
 * Push as the app joins it: the app start connects ZanPush (here Getui, the default on a device of
 * no listed vendor) and uploads the device token its SDK hands over; the messages the SDK delivers
 * go to PushReceiver, set as the message processor at start, which dispatches them by their uri.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the IM socket's port is fixed (7079): wait while another run on this machine holds it
        for (int i = 0; server == null; i++) {
            try {
                server = SignedInShop.startServer();
            } catch (java.net.BindException e) {
                if (i == 300) throw e;
                Thread.sleep(2000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void theTokenIsUploadedAndAPushedNoticeIsNotifiedAndOpensItsRoute() {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();

        // the app started again, signed in: push connects and the SDK's client id is uploaded. The
        // upload names the app's version, which the build's manifest leaves out (android:versionName):
        // the installed package gets the one a release build has.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.0.0";
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        getui(new Intent().putExtra("action", "clientid").putExtra("clientid", "cid-7f3a"));
        waitFor(() -> ImHandler.deviceToken(AccountsManager.getToken()) != null);
        assertTrue(ImHandler.deviceToken(AccountsManager.getToken()).contains("cid-7f3a"));

        // a pass-through notice: the notification processor posts a notification opening the notice centre
        String notice = "{\"uri\":\"notification\",\"title\":\"通知\",\"content\":\"您有一笔新订单\","
                + "\"params\":{\"notice_type\":\"10\"}}";
        GTTransmitMessage data = new GTTransmitMessage();
        data.setPayload(notice.getBytes(StandardCharsets.UTF_8));
        getui(new Intent().putExtra("action", "payload").putExtra("message", data));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() > 0);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("您有一笔新订单", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("youzan://im/notificationList", opens.getDataString());
        assertEquals(NoticeCenterActivity.class.getName(),
                app.getPackageManager().resolveActivity(opens, 0).activityInfo.name);

        // a message of a kind no processor takes: a plain notification that starts the app with it
        // (notification ids come from the clock, so this one comes a moment later)
        SignedInShop.idle();
        GTTransmitMessage other = new GTTransmitMessage();
        other.setPayload("{\"uri\":\"no_such_kind\",\"title\":\"活动\",\"content\":\"新品上架\",\"params\":{}}"
                .getBytes(StandardCharsets.UTF_8));
        getui(new Intent().putExtra("action", "payload").putExtra("message", other));
        waitFor(() -> notifications.size() > 1);
        Intent starts = null;
        for (Notification n : notifications.getAllNotifications()) {
            Intent i = shadowOf(n.contentIntent).getSavedIntent();
            if ("other_message".equals(i.getStringExtra(PushMessageDispatcher.KEY_TPYE))) starts = i;
        }
        assertEquals("新品上架", starts.getStringExtra(PushMessageDispatcher.KEY_MSG));

        // the same notice clicked in the system's notification: its route opens at once
        while (next() != null) { }
        GTNotificationMessage clicked = new GTNotificationMessage();
        clicked.setContent(notice);
        getui(new Intent().putExtra("action", "notification_clicked").putExtra("message", clicked));
        waitFor(() -> SignedInShop.peekNext() != null);
        assertEquals("youzan://im/notificationList", next().getDataString());
    }

    /** Hands an event to the app's Getui intent service, as the Getui SDK does. */
    private static void getui(Intent event) {
        Robolectric.buildIntentService(GetuiIntentService.class, event).create().startCommand(0, 1);
    }
}
