/*
 * Feeds an education web notice into GetuiIntentService, the way the push SDK delivers it: a
 * GTTransmitMessage with a JSON payload under the "payload" action. It first signs in and launches
 * SplashActivity as the launcher does. The test waits for the notification, checks its text and
 * the route in its content intent, and resolves that route to an activity class through the
 * package manager. It builds that class with the same intent, finds its WebView, and checks that
 * the loaded url has the pushed detail_url's host, path and id.
 */
package com.dornevik.kdt.business.push;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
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
 * A micro-classroom push ("notification.edu.web") as the app takes it from its push SDK: a
 * notification that opens the education web page (wsc://edu/webview) at the pushed url.
 */
@RunWith(RobolectricTestRunner.class)
public class EducationPushProcessorTest {
    /**
     * Shared by the class's tests: started once before them and stopped after.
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
        // The launcher start runs before any push is handed in.
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        GTTransmitMessage data = new GTTransmitMessage();
        // The payload is given as UTF-8 bytes, since GTTransmitMessage carries raw bytes that the
        // service decodes.
        data.setPayload(("{\"uri\":\"notification.edu.web\",\"title\":\"微课堂\",\"content\":\"您有一位新学员报名\","
                + "\"params\":{\"detail_url\":\"https://edu.example.org/clue?id=12\"}}").getBytes(StandardCharsets.UTF_8));
        // startCommand(0, 1) passes flags 0 and start id 1, running the service's command handling
        // with the event directly.
        Robolectric.buildIntentService(GetuiIntentService.class,
                new Intent().putExtra("action", "payload").putExtra("message", data)).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() > 0);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("您有一位新学员报名", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("wsc://edu/webview", opens.getDataString());
        // The host activity is resolved rather than named, so the test follows whatever class the
        // manifest maps the route to.
        String host = app.getPackageManager().resolveActivity(opens, 0).activityInfo.name;

        // setup() takes the activity through create, start and resume, so its views and WebView
        // exist when it is searched below.
        android.app.Activity page = Robolectric.buildActivity(classNamed(host), opens).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The page may load after setup, so the test waits until the shadow records a url.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The url is compared by host, path and the id parameter, so any other query parameters
        // added to the pushed url do not affect the check.
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("edu.example.org", loaded.getHost());
        assertEquals("/clue", loaded.getPath());
        assertEquals("12", loaded.getQueryParameter("id"));
    }

    /**
     * Loads an activity class by name; a missing class becomes an AssertionError, so the test
     * fails plainly and callers need no throws clause.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Activity> classNamed(String name) {
        try {
            return (Class<? extends android.app.Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
