/*
 * Drives a shopkeeper-loan push from end to end under Robolectric. A shop signs in against the
 * local server and the app is launched from its splash screen. A push payload is then handed to
 * the push SDK's intent service as if the SDK had received it. The test reads the notification the
 * app posts, follows that notification's content intent into the loan web page, and checks the url
 * the page loads. The server is shared by the class: it is started once before the tests and
 * stopped once after them.
 */
package com.dornevik.kdt.business.push;

import static com.dornevik.kdt.SignedInShop.find;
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
import android.view.View;
import android.webkit.WebView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.SplashActivity;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.mobile.shopkeeperloansdk.web.ShopkeeperWebActivity;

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
 * A shopkeeper-loan push ("shopkeeperloan_notice") as the app takes it from its push SDK: a
 * notification that opens the loan page (ShopkeeperWebActivity) at the pushed url, with the token.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopkeeperLoanPushProcessorTest {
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
        // Signing in first gives AccountsManager a token, which the loaded url must carry at the
        // end.
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // A MAIN/LAUNCHER intent opens the splash screen the way the home screen does, before any
        // push arrives.
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        // The payload is UTF-8 JSON bytes: "uri" names the kind of push, "content" is the text the
        // notification must show, and params.url is the page it should open.
        GTTransmitMessage data = new GTTransmitMessage();
        data.setPayload(("{\"uri\":\"shopkeeperloan_notice\",\"title\":\"贷款\",\"content\":\"您的贷款额度已更新\","
                + "\"params\":{\"url\":\"https://loan.example.org/quota\"}}").getBytes(StandardCharsets.UTF_8));
        // The intent carries "action" = "payload" and the message extra; create() then
        // startCommand(0, 1) delivers it once, with flags 0 and start id 1.
        Robolectric.buildIntentService(GetuiIntentService.class,
                new Intent().putExtra("action", "payload").putExtra("message", data)).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is not read at once; the test waits until the manager holds at least
        // one.
        waitFor(() -> notifications.size() > 0);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("您的贷款额度已更新", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent wrapped in the PendingIntent, so the tap's target can
        // be checked without tapping.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ShopkeeperWebActivity.class.getName(), opens.getComponent().getClassName());

        // Opening the page with that same intent passes it whatever the notification put in it.
        ShopkeeperWebActivity page = open(ShopkeeperWebActivity.class, opens);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The page loads its url after it opens, so the test waits until a url has been loaded
        // before parsing it.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("loan.example.org", loaded.getHost());
        assertEquals("/quota", loaded.getPath());
        // The token is checked as a substring of the whole url; the first argument prints that url
        // if the check fails.
        assertTrue(loaded.toString(), loaded.toString().contains(AccountsManager.getToken()));
    }
}
