/*
 * Dispatches a goods_audit_passed push with the none code, against a local server shared by the
 * class. Exactly one notification must be posted, with the pushed content as its text. Its content
 * intent must carry the Weex container route and, in its EXTRA_DATA JSON, a params object with the
 * review page url and tab index 2. The route must resolve to ZWeexActivity. The test then opens
 * that activity with the intent and only checks that it did not finish.
 */
package com.dornevik.kdt.business.push;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.youzan.mobile.notification.PushMessageProcessor;

import com.dornevik.kdt.SignedInShop;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.weex.ui.ZWeexActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalShopServer;

/** A "goods passed review" push opens the goods review Weex page at youzan://skuweex/container. */
@RunWith(RobolectricTestRunner.class)
public class GoodsAuditPushTest {
    /**
     * Set before the first test and stopped after the last.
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

    @Test
    public void auditPassedPushOpensTheReviewPage() {
        signIn(server);
        // a plain push shows a notification, whose tap opens the page
        PushMessageDispatcher.INSTANCE.dispatch(PushMessageProcessor.Companion.getNoneCode(), RuntimeEnvironment.getApplication(),
                "{\"uri\":\"goods_audit_passed\",\"title\":\"商品审核\",\"content\":\"陶瓷咖啡杯 审核通过\",\"params\":{}}");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Read right after dispatch with no wait, so the notification must already be posted when
        // dispatch returns.
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("陶瓷咖啡杯 审核通过", shadowOf(shown.get(0)).getContentText().toString());
        Intent page = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("youzan://skuweex/container", page.getDataString());
        // EXTRA_DATA holds a JSON string; Gson parses it, and the test takes the nested params
        // object.
        JsonObject params = new JsonParser().parse(page.getStringExtra("EXTRA_DATA")).getAsJsonObject().getAsJsonObject("params");
        assertEquals("https://weex.shop.example/weex/MobileItemSDK-Weex/goods-review.html", params.get("url").getAsString());
        // Tab index 2 is the tab the page should open on.
        assertEquals(2, params.get("currentTabIndex").getAsInt());
        assertEquals(ZWeexActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0).activityInfo.name);
        Activity weex = open(ZWeexActivity.class, page);
        // Idling lets queued start-up work run, so a start that finished the activity would show
        // in the next assertion.
        idle();
        // the page's config comes from the Weex config service, which the local server doesn't serve
        assertFalse(weex.isFinishing());
    }
}
