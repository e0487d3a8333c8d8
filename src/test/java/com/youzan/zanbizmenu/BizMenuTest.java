/*
 * Runs BizMenu's menu permission fetch against an in-process HTTP server posing as the API
 * gateway. Each test puts canned JSON replies, keyed by API name, into replies, initialises
 * BizMenu with a shop id and a staff id, then calls fetchAccess and checks which menu keys
 * checkMenuItem grants. The server records every request as its API name plus form body in forms,
 * so a test can check the ids that were sent. RxJava's IO scheduler is swapped for a trampoline
 * before each test, and the tests rely on blockingFirst returning only after all requests have
 * been answered.
 */
package com.youzan.zanbizmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.youzan.mobile.remote.CarmenServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BizMenuTest {

    /**
     * Four top-level menus: goods.list (granted, with child goods.edit), trade.refund (not
     * accessible), and data.center and live.room, both with an expired shop ability, where only
     * live.room also has visibleStatus VISIBLE_WHEN_INVALID. The shopAbility value is itself a
     * JSON string, hence the double escaping.
     */
    private static final String MENUS = "[{\"menuItemKey\":\"goods.list\",\"accessible\":true,"
            + "\"children\":[{\"menuItemKey\":\"goods.edit\",\"accessible\":true}]},"
            + "{\"menuItemKey\":\"trade.refund\",\"accessible\":false},"
            + "{\"menuItemKey\":\"data.center\",\"accessible\":true,\"extProperties\":{\"shopAbility\":\"{\\\"abilityStatus\\\":\\\"INVALID_EXPIRED\\\"}\"}},"
            + "{\"menuItemKey\":\"live.room\",\"accessible\":true,\"extProperties\":{\"shopAbility\":"
            + "\"{\\\"abilityStatus\\\":\\\"INVALID_EXPIRED\\\",\\\"visibleStatus\\\":\\\"VISIBLE_WHEN_INVALID\\\"}\"}}]";

    private HttpServer server;
    /**
     * API name to reply body; an API with no entry gets "{}".
     */
    private final Map<String, String> replies = new HashMap<>();
    /**
     * One "api form" entry per request; it is written on the server's thread, hence the
     * synchronized add.
     */
    private final List<String> forms = new ArrayList<>();

    @Before
    public void startTheGateway() throws Exception {
        // Work scheduled on Schedulers.io() runs on the subscribing thread instead, so each fetch
        // completes inside blockingFirst; reset in stop.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Port 0 asks for any free port on the loopback address; the real one is read back below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Keeps the path from "youzan." on, e.g. "/youzan.rig.menu/1.0.0/get" gives
            // "youzan.rig.menu/1.0.0/get"; with no "/youzan." in the path, lastIndexOf gives -1
            // and the whole path is kept.
            String api = path.substring(path.lastIndexOf("/youzan.") + 1);
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the body, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    form.write(buf, 0, n);
                }
            }
            synchronized (forms) {
                forms.add(api + " " + form.toString("UTF-8"));
            }
            byte[] body = replies.getOrDefault(api, "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is sent up front, so the body must be written in full.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        CarmenServiceFactory.setServerUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        // Clears the gateway address that points at this server before the server stops.
        CarmenServiceFactory.setServerUrl(null);
        server.stop(0);
        RxJavaPlugins.reset();
    }

    @Test
    public void aStaffMemberSeesOnlyTheMenusTheServerGrantsAndTheShopHasPaidFor() {
        replies.put("youzan.rig.menu/1.0.0/get", "{\"response\":" + MENUS + "}");
        replies.put("youzan.rig.menu.mapperconfig/1.0.0/get", "{\"response\":{}}");
        replies.put("youzan.rig.gray/1.0.0/get", "{\"response\":true}");
        BizMenu.init(new BizMenuConfig(RuntimeEnvironment.getApplication()).setBiz(Biz.WSC).setDataGetter(new DataGetter() {
            @Override public String getKdtId() { return "55"; }
            @Override public String getAdminId() { return "7"; }
            @Override public String getToken() { return "tok"; }
        }));

        assertTrue(BizMenu.fetchAccess("tok", "wsc_single_v1").blockingFirst());

        // Exactly one request each for the menu, mapper config and grey flag APIs, and every form
        // carries the shop id 55 and staff id 7 from the data getter.
        assertEquals(3, forms.size());
        for (String form : forms) {
            assertTrue(form, form.contains("third_tenant_id=55") && form.contains("third_user_id=7"));
        }
        assertTrue(BizMenu.isShopGrey());
        assertTrue(BizMenu.checkMenuItem("goods.list"));
        // A child key is granted as well as its parent.
        assertTrue(BizMenu.checkMenuItem("goods.edit"));
        // Granted despite the expired ability because of VISIBLE_WHEN_INVALID; data.center,
        // expired without it, is refused below.
        assertTrue(BizMenu.checkMenuItem("live.room"));
        assertFalse(BizMenu.checkMenuItem("trade.refund"));
        assertFalse(BizMenu.checkMenuItem("data.center"));
        assertFalse(BizMenu.checkMenuItem("no.such.menu"));
        // Passes with one refused key and one granted key.
        assertTrue(BizMenu.checkMenuItems("trade.refund", "goods.list"));
    }

    @Test
    public void aStaffMemberOfAnotherShopWithNoMenusGetsNoneOfTheLastOnes() {
        replies.put("youzan.rig.menu/1.0.0/get", "{\"response\":" + MENUS + "}");
        // Mutable so that the anonymous getter returns new ids on a later fetch without calling
        // init again.
        String[] staff = {"11", "23"};
        BizMenu.init(new BizMenuConfig(RuntimeEnvironment.getApplication()).setBiz(Biz.WSC).setDataGetter(new DataGetter() {
            @Override public String getKdtId() { return staff[0]; }
            @Override public String getAdminId() { return staff[1]; }
            @Override public String getToken() { return "tok"; }
        }));
        assertTrue(BizMenu.fetchAccess("tok", "wsc_single_v1").blockingFirst());
        assertTrue(BizMenu.checkMenuItem("goods.list"));

        // staff 3 of shop 112 on the same phone, to whom the server grants no menus
        replies.put("youzan.rig.menu/1.0.0/get", "{\"response\":[]}");
        staff[0] = "112";
        staff[1] = "3";
        // The fetch still emits true with an empty menu list, and the grant from the previous
        // staff member is not kept.
        assertTrue(BizMenu.fetchAccess("tok", "wsc_single_v1").blockingFirst());
        assertFalse(BizMenu.checkMenuItem("goods.list"));
    }

    @Test
    public void aRefusedMenuRequestGrantsNothing() {
        replies.put("youzan.rig.menu/1.0.0/get", "{\"error_response\":{\"code\":500,\"msg\":\"down\"}}");
        BizMenu.init(new BizMenuConfig(RuntimeEnvironment.getApplication()).setBiz(Biz.WSC).setDataGetter(new DataGetter() {
            @Override public String getKdtId() { return "56"; }
            @Override public String getAdminId() { return "8"; }
            @Override public String getToken() { return "tok"; }
        }));

        // the grey flag reply is empty: not grey; the menu reply fails: nothing is granted
        assertTrue(BizMenu.fetchAccess("tok", "wsc_single_v1").blockingFirst());
        // The grey flag API got the default "{}" reply.
        assertFalse(BizMenu.isShopGrey());
        assertFalse(BizMenu.checkMenuItem("goods.list"));
    }
}
