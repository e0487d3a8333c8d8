/*
 * Runs TradeListViewModelV2 against a JDK HttpServer on loopback that answers each request with
 * canned JSON chosen by its page parameter and records every request's path and query. Before each
 * test the Rx main-thread scheduler and CarmenServiceFactory's server URL are pointed at this
 * setup, and after it both are reset and the server stopped. Each test calls refreshData or
 * getNetData, then waitFor pumps the main looper until the model's page or state changes, and the
 * recorded queries and model fields are checked.
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornevik.kdt.wsc.order.entity.TradeItem;
import com.sun.net.httpserver.HttpServer;
import com.youzan.mobile.remote.CarmenServiceFactory;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TradeListViewModelV2Test {

    /**
     * A fresh server per test, bound to a port the system picks.
     */
    private HttpServer server;
    /**
     * Each entry is "path?query" in arrival order, added by the server's handler.
     */
    private final List<String> queries = new ArrayList<>();
    /**
     * Response bodies keyed by page number as a string; a page with no entry is answered with
     * "{}".
     */
    private final Map<String, String> pages = new HashMap<>();

    @Before
    public void startTheServer() throws Exception {
        // answers come back on the main looper, as on a device (another test may have left the
        // main thread scheduler as a trampoline)
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> AndroidSchedulers.from(Looper.getMainLooper()));
        // Port 0 lets the system choose a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            queries.add(exchange.getRequestURI().getPath() + "?" + query);
            // For "page=2&pageSize=10&type=all" this leaves "2"; "pageSize=" is not matched
            // because "page" must be followed by "=". With no page parameter the pattern does not
            // match, replaceAll returns the whole query, no key matches, and the reply is "{}".
            String page = query.replaceAll(".*\\bpage=(\\d+).*", "$1");
            byte[] body = pages.getOrDefault(page, "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The body length is given up front, so the reply carries a Content-Length; the body
            // is never empty, since the smallest reply is "{}".
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The trailing slash makes request paths start at the root, as in the "/gw/oauthentry/..."
        // prefix checked below.
        CarmenServiceFactory.setServerUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        // Clears the URL this test set before the server goes away.
        CarmenServiceFactory.setServerUrl(null);
        server.stop(0);
        // Drops the scheduler handler installed in startTheServer.
        RxAndroidPlugins.reset();
    }

    /**
     * Polls up to 3000 times, 10 ms apart, so about 30 seconds at most. Each round runs the tasks
     * posted to the main looper, where the answers arrive. On timeout it returns quietly, and the
     * assertions that follow report the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reduces items to their order numbers in list order, so a whole list can be compared as one
     * string such as "[E1, E2, E3]".
     */
    private static List<String> orderNos(List<TradeItem> items) {
        List<String> out = new ArrayList<>();
        for (TradeItem item : items) {
            out.add(item.getOrderNo());
        }
        return out;
    }

    @Test
    public void theOrderListPagesOnWithoutRepeatingAnOrderAndStopsWhenNoMoreAreLeft() throws Exception {
        pages.put("1", "{\"response\":{\"items\":[{\"orderNo\":\"E1\"},{\"orderNo\":\"E2\"}],\"total\":3,\"hasMore\":true}}");
        // Page 2 repeats E2 from page 1, so the expected "[E1, E2, E3]" shows the repeat is
        // dropped.
        pages.put("2", "{\"response\":{\"items\":[{\"orderNo\":\"E2\"},{\"orderNo\":\"E3\"}],\"total\":3,\"hasMore\":false}}");
        TradeListViewModelV2 model = new TradeListViewModelV2();
        Map<String, Object> params = new HashMap<>();
        params.put("type", "all");

        model.refreshData(params);
        // The page counter holds the next page to ask for: it is 1 before the first load, 2 after
        // page 1 arrives, and 3 after page 2.
        waitFor(() -> model.getPage() == 2);
        model.getNetData(params);
        waitFor(() -> model.getPage() == 3);

        // Exactly two requests: the hasMore false on page 2 leads to no third.
        assertEquals(2, queries.size());
        assertTrue(queries.get(0), queries.get(0).startsWith("/gw/oauthentry/wsc.app.trade.list/1.0.0/get?"));
        assertTrue(queries.get(0), queries.get(0).contains("page=1") && queries.get(0).contains("pageSize=10") && queries.get(0).contains("type=all"));
        assertEquals("[E1, E2, E3]", orderNos(model.getData().getValue()).toString());
        assertEquals(3, model.getTotal());
        assertFalse(model.getHasMore());
        assertEquals(3, model.getPage());

        // a refresh starts again from the first page with an empty list
        pages.put("1", "{\"response\":{\"items\":[{\"orderNo\":\"E9\"}],\"total\":1,\"hasMore\":false}}");
        // Page 1's body was replaced just before, so the refreshed list must hold only E9, with
        // the earlier E1 to E3 dropped.
        model.refreshData(params);
        waitFor(() -> model.getPage() == 2);
        assertEquals("[E9]", orderNos(model.getData().getValue()).toString());
    }

    @Test
    public void aGatewayErrorIsShownAndKeepsThePage() throws Exception {
        // The gateway error comes with HTTP status 200; only the body marks it as an error.
        pages.put("1", "{\"error_response\":{\"code\":101,\"msg\":\"no permission\"}}");
        TradeListViewModelV2 model = new TradeListViewModelV2();

        model.refreshData(new HashMap<>());
        waitFor(() -> model.getStateData().getValue() != null);

        assertEquals("no permission", model.getStateData().getValue().getErrMag());
        // The page stays at 1, where a successful first load would have moved it to 2.
        assertEquals(1, model.getPage());
    }

    @Test
    public void aNetworkFailureEndsTheLoadingWithAMessage() throws Exception {
        int closed;
        // Binding port 0 and closing the socket at once gives a loopback port with nothing
        // listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        // Replaces the URL set in startTheServer for this test only; stop() clears it afterwards.
        CarmenServiceFactory.setServerUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed + "/");
        TradeListViewModelV2 model = new TradeListViewModelV2();

        model.refreshData(new HashMap<>());
        waitFor(() -> model.getStateData().getValue() != null);

        assertNotNull("still loading", model.getStateData().getValue());
        // The exact network-failure message the model sets.
        assertEquals("请求失败，请检查网络", model.getStateData().getValue().getErrMag());
        assertEquals(1, model.getPage());
    }
}
