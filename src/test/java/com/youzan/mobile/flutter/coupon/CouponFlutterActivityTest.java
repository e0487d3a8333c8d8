package com.youzan.mobile.flutter.coupon;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dornevik.kdt.overview.callback.ActionClickSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StringCodec;
import localserver.LocalShopServer;

/**
 * The Flutter coupon list (wsc://marketing/coupon/flutterlist) as the marketing grid's action opens
 * it, with the shop and token extras; no Dart runs here, so the test sends what the page's Dart code
 * sends over the net plugin's channel, which the screen attached, and reads the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponFlutterActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer(server);
    }

    private final List<Object> replies = new ArrayList<>();

    /** A call of the page's Dart code on the "zanflutter_plugin_net" channel. */
    private void dartCalls(DartExecutor dart, String method, Map<String, Object> args) {
        dart.dispatchMessage("zanflutter_plugin_net", JSONMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)),
                reply -> replies.add(reply == null ? null : JSONMethodCodec.INSTANCE.decodeEnvelope(reply)));
    }

    /** The page's initialize call, awaited as the Dart side awaits it: the plugin answers it. */
    private void initialize(DartExecutor dart, Map<String, Object> args) {
        int before = replies.size();
        dartCalls(dart, "initialize", args);
        waitFor(() -> replies.size() > before);
    }

    /** GETs a gateway service through the plugin; its reply's body. */
    private JsonObject get(DartExecutor dart, String service) {
        int before = replies.size();
        Map<String, Object> call = new HashMap<>();
        call.put("url", service);
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pageSize", "20");
        call.put("params", params);
        dartCalls(dart, "GET", call);
        waitFor(() -> replies.size() > before);
        JsonObject reply = new JsonParser().parse(String.valueOf(replies.get(before))).getAsJsonObject();
        assertEquals(200, reply.get("code").getAsInt());
        return new JsonParser().parse(reply.get("result").getAsString()).getAsJsonObject();
    }

    @Test
    public void theCouponPageListsTheShopsCouponsThroughTheNetPlugin() {
        signIn(server);
        Activity marketing = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActionClickSupport.Companion.doAction(marketing, "url", "wsc://marketing/coupon/flutterlist", false, -1, null));
        Intent link = next();
        assertEquals(CouponFlutterActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("Lin's Tea House", link.getStringExtra("shop_name"));
        assertTrue(link.getBooleanExtra("create_coupon_enable", false));
        DartExecutor dart = open(CouponFlutterActivity.class, link).getFlutterEngine().getDartExecutor();

        Map<String, Object> init = new HashMap<>();
        init.put("token", link.getStringExtra("access_token"));
        init.put("base_url", server.url() + "gw/oauthentry/");
        initialize(dart, init);
        JsonObject coupons = get(dart, "wsc.app.ump.coupon.list/1.0.0/get").getAsJsonObject("response");
        assertEquals(1, coupons.get("total").getAsInt());
        assertEquals("新客立减5元", coupons.getAsJsonArray("items").get(0).getAsJsonObject().get("title").getAsString());

        // a page given another token gets the gateway's refusal; a method the plugin lacks is not implemented
        init.put("token", "not-a-token");
        initialize(dart, init);
        JsonObject refused = get(dart, "wsc.app.ump.coupon.list/1.0.0/get");
        assertTrue(refused.has("error_response"));
        int before = replies.size();
        dartCalls(dart, "PUT", new HashMap<>());
        waitFor(() -> replies.size() > before);
        assertEquals(null, replies.get(before));

        // the analytics and bugly plugins answer the page's calls with success, so its awaited futures complete
        List<String> answers = new ArrayList<>();
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", "coupon_list_view");
        dart.dispatchMessage("zanflutter_plugin_analytics", JSONMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("track", event)),
                reply -> answers.add(reply == null ? "not implemented" : StringCodec.INSTANCE.decodeMessage(reply)));
        Map<String, Object> crash = new HashMap<>();
        crash.put("throwable", "StateError: no coupons");
        dart.dispatchMessage("zanflutter_plugin_bugly", JSONMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("postCatchedException", crash)),
                reply -> answers.add(reply == null ? "not implemented" : StringCodec.INSTANCE.decodeMessage(reply)));
        idle();
        assertEquals("[[null], [null]]", answers.toString());
    }
}
