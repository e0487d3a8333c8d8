package com.dornevik.kdt.overview.push;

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
import android.net.Uri;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.SplashActivity;
import com.dornevik.kdt.medium.account.AccountsManager;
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
 * A pushed web notice ("notification.web") as the app takes it from its push SDK: a notification
 * that opens the notice's page in the app's web view, signed with the merchant's token.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPushProcessorTest {
    /**
     * Shared by the class: set in startServer and handed back to stopServer.
     */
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
    public void aWebNoticeIsNotifiedAndOpensItsPageWithTheToken() {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // Starts the launch path the launcher would take before any push arrives.
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        GTTransmitMessage data = new GTTransmitMessage();
        // Encoded as UTF-8, so the non-ASCII title and content reach the message as bytes.
        data.setPayload(("{\"uri\":\"notification.web\",\"title\":\"活动\",\"content\":\"年终大促报名开始啦\","
                + "\"params\":{\"detail_url\":\"https://events.example.org/sale?id=7\"}}").getBytes(StandardCharsets.UTF_8));
        // The intent's action and message extras are what this service reads; building, creating
        // and starting it delivers the payload.
        Robolectric.buildIntentService(GetuiIntentService.class,
                new Intent().putExtra("action", "payload").putExtra("message", data)).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notice may be posted after the service returns, so the test waits until the manager
        // holds one.
        waitFor(() -> notifications.size() > 0);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("年终大促报名开始啦", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow gives back the Intent the PendingIntent wraps, so its target is checked
        // without firing it.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("wsc://webview", opens.getScheme() + "://" + opens.getData().getHost());
        // The detail page travels inside the url query parameter; parsing it lets its host and id
        // be checked apart from the token.
        Uri page = Uri.parse(opens.getData().getQueryParameter("url"));
        assertEquals("events.example.org", page.getHost());
        assertEquals("7", page.getQueryParameter("id"));
        // Only the token's presence anywhere in the page link is checked, and a failure prints the
        // link.
        assertTrue(page.toString(), page.toString().contains(AccountsManager.getToken()));
        // A non-null result means some declared activity handles the link.
        assertTrue(app.getPackageManager().resolveActivity(opens, 0) != null);
    }
}
