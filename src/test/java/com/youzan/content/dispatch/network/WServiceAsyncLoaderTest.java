/*
 * Runs WServiceAsyncLoader against a throwaway HTTP server on the loopback address, which
 * CarmenServiceFactory's server URL points to. The server records each request's raw query in
 * heard and answers with an empty service list. The loader's callback appends its outcome to
 * heard, so heard ends with two entries: the request, then the finish. A Tangram card whose load
 * names kdt_id as a business parameter must send the params holder's value and finish with zero
 * cells.
 */
package com.youzan.content.dispatch.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.card.LinearCard;
import com.tmall.wireless.tangram.support.async.AsyncLoader;
import com.tmall.wireless.tangram.util.IInnerImageSetter;
import com.youzan.mobile.remote.CarmenServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WServiceAsyncLoaderTest {

    private HttpServer server;
    /**
     * Written from the server's thread and from the callback, and read by the test thread, hence a
     * copy-on-write list that tolerates concurrent adds and reads.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void startTheServer() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back for the server URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            heard.add("query " + exchange.getRequestURI().getRawQuery());
            // callServiceReponse carries the list as a JSON string, here an empty array, so the
            // loaded cell count is 0.
            byte[] body = "{\"response\":{\"callServiceReponse\":\"[]\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        CarmenServiceFactory.setServerUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopTheServer() {
        // Cleared so later tests do not send requests to this stopped server.
        CarmenServiceFactory.setServerUrl(null);
        server.stop(0);
    }

    @Test
    public void aCardWithALoadIsFetchedWithTheCommonParamsAndFinished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Tangram's initialization outlives a single test, so init is skipped when an earlier test
        // already ran it.
        if (!TangramBuilder.isInitialized()) {
            TangramBuilder.init(app, new IInnerImageSetter() {
                @Override
                public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url) {
                }
            }, ImageView.class);
        }
        WServiceAsyncLoader loader = new WServiceAsyncLoader();
        loader.setEngine(TangramBuilder.newInnerBuilder(app).build());
        loader.setParamsHolder(() -> Collections.singletonMap("kdt_id", "42"));
        Card card = new LinearCard();
        card.load = "{\"name\":\"shop\",\"uri\":\"shop.get\",\"api_path\":\"wservice\",\"base_params\":{},\"biz_params\":[\"kdt_id\"]}";

        loader.loadData(card, new AsyncLoader.LoadedCallback() {
            @Override
            public void finish() {
                heard.add("finish");
            }

            @Override
            public void finish(List<BaseCell> cells) {
                heard.add("finish " + cells.size());
            }

            @Override
            public void fail(boolean retry) {
                heard.add("fail");
            }
        });
        // Up to 1000 rounds of about 5 ms each, roughly five seconds, run the main looper's
        // pending work so callbacks delivered on the main thread can fire. The loop stops once
        // both entries are in.
        for (int i = 0; i < 1000 && heard.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertEquals(2, heard.size());
        // The first entry is the server's, and its query must carry the value 42 that the params
        // holder returned.
        assertTrue(heard.get(0), heard.get(0).contains("kdt_id=42"));
        assertEquals("finish 0", heard.get(1));
    }
}
