/*
 * Covers two paths of a kdt.saas.detail.get push through GetuiIntentService, after sign-in and a
 * launcher start of SplashActivity. For the "payload" action, a notification must carry the pushed
 * text. Its content intent must route to ZWeexActivity, with EXTRA_DATA params holding the issue
 * id and a fixed page url in place of the pushed one. Opening ZWeexActivity with that intent must
 * make its message view visible. Next, the queue of started intents is drained and a
 * "notification_clicked" message with the same content is handed in. The page must then start at
 * once, with FLAG_ACTIVITY_NEW_TASK set.
 */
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
import android.view.View;
import android.widget.TextView;
import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.SplashActivity;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.weex.ui.ZWeexActivity;
import java.nio.charset.StandardCharsets;
import localserver.LocalShopServer;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class IssueStatusPushProcessorTest {
    /**
     * Set once before the tests and stopped after them.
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
    public void anIssueNoticeOpensTheServiceCentresAssistantPageWithTheIssue() throws Exception {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // The launcher start runs before the push is handed in.
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        GTTransmitMessage data = new GTTransmitMessage();
        // The params carry an issue id and a url; the url is expected to be replaced, as checked
        // further down.
        data.setPayload(("{\"uri\":\"kdt.saas.detail.get\",\"title\":\"疑难杂症\",\"content\":\"您的问题已回复\","
                + "\"params\":{\"issueId\":\"9001\",\"url\":\"https://elsewhere.example/\"}}").getBytes(StandardCharsets.UTF_8));
        Robolectric.buildIntentService(GetuiIntentService.class,
                new Intent().putExtra("action", "payload").putExtra("message", data)).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() > 0);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("您的问题已回复", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("youzan://servicecenter/weex", opens.getDataString());
        // Resolved through the manifest, so the check holds for the route, not only the data
        // string.
        assertEquals(ZWeexActivity.class.getName(), app.getPackageManager().resolveActivity(opens, 0).activityInfo.name);
        // the issue's params go with the page, whose address replaces the one the server sent
        JSONObject params = new JSONObject(opens.getStringExtra("EXTRA_DATA")).getJSONObject("params");
        assertEquals("9001", params.getString("issueId"));
        // The pushed url does not appear here: the page address is the fixed one, whatever url the
        // push carried.
        assertEquals("https://weex.shop.example/mobile/service-center-weex/xiaolv-connect.html", params.getString("url"));

        // the Weex container opens it (its script would run in the Weex engine, absent here)
        ZWeexActivity page = open(ZWeexActivity.class, opens);
        TextView message = page.findViewById(R.id.zw_weex_message);
        // Without a Weex engine the container still opens, and its message view becoming visible
        // marks that the page was reached.
        waitFor(() -> message.getVisibility() == View.VISIBLE);

        // the same notice tapped in the system's notification: the page opens at once, started from
        // the application context, which only a new task can host
        while (next() != null) { }
        // The started-intent queue was emptied just above, so the intent read after the click is
        // the click's own.
        GTNotificationMessage clicked = new GTNotificationMessage();
        // The click message's content is the same JSON as the payload, decoded from its UTF-8
        // bytes.
        clicked.setContent(new String(data.getPayload(), StandardCharsets.UTF_8));
        Robolectric.buildIntentService(GetuiIntentService.class,
                new Intent().putExtra("action", "notification_clicked").putExtra("message", clicked)).create().startCommand(0, 1);
        // peekNext is used to wait without taking the intent, so next() below still receives it.
        waitFor(() -> SignedInShop.peekNext() != null);
        Intent tapped = next();
        assertEquals("youzan://servicecenter/weex", tapped.getDataString());
        // The flag is tested by mask, because other flags may be set alongside it.
        assertTrue("started without FLAG_ACTIVITY_NEW_TASK", (tapped.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
