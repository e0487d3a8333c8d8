/*
 * Tests the Metroplex client against a JDK HttpServer on a free loopback port. /shop answers with
 * a counter-stamped shop, /shops with a list where an object is expected, and /gone with 404 and
 * no body. Every request goes through send, which reads the answer at response.data into Shop. It
 * records each success as "status:name" and each error as "error:status" in heard. Callbacks are
 * posted to the main looper, so awaitHeard pumps that looper while the network thread works. All
 * tests share one static temporary cache folder.
 */
package com.youzan.metroplex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.youzan.metroplex.base.RequestErrorCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MetroplexTest {

    /**
     * Target of the JSON mapping; only name is read.
     */
    public static class Shop {
        String name;
    }

    private static final java.io.File CACHE = createCacheDir();

    private static java.io.File createCacheDir() {
        try {
            java.io.File dir = java.nio.file.Files.createTempDirectory("metroplex").toFile();
            dir.deleteOnExit();
            return dir;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private HttpServer server;
    private String base;
    /**
     * hits numbers the /shop answers (Shop 1, Shop 2, …), which shows which answer a callback got.
     * heard is a copy-on-write list because it may be appended to from a thread other than the
     * test's.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void startTheServer() throws Exception {
        // Port 0 picks any free port; the real one is read back when base is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/shop", exchange -> {
            hits.incrementAndGet();
            byte[] body = ("{\"response\":{\"data\":{\"name\":\"Shop " + hits.get() + "\"}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/shops", exchange -> {
            // a list where one shop is expected
            byte[] body = "{\"response\":{\"data\":[1]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/gone", exchange -> {
            // A length of -1 sends the 404 with no body at all.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        // the client opens its cache once, so every test shares one folder
        Metroplex.getInstance().configure(CACHE.getPath(), 1024);
    }

    @After
    public void stopTheServer() {
        server.stop(0);
    }

    private void send(String path) {
        send(new RequestApi(base + path));
    }

    private void send(RequestApi api) {
        // The JSON path makes the client map the object found under response, then data, rather
        // than the whole body.
        Metroplex.getInstance().enqueue(api.setJsonPath("response", "data"),
                new JsonResultCallback<Shop>() {
                    @Override
                    public void onSuccess(Shop result, int statusCode) {
                        heard.add(statusCode + ":" + result.name);
                    }
                },
                null,
                new RequestErrorCallback() {
                    @Override
                    public void onError(RequestApi api, RequestError error) {
                        heard.add("error:" + error.getStatus());
                    }
                }, true);
    }

    private void awaitHeard(int count) throws InterruptedException {
        // Pumps the main looper every 5 ms, up to 1000 rounds (about five seconds), and stops once
        // count entries have arrived. The final idle delivers anything posted after the last
        // check. A timeout does not fail here; the assertion that follows does.
        for (int i = 0; i < 1000 && heard.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer is stored after it is handed on, on the network thread: wait for the journal to list it. */
    private static void awaitCacheWrite() throws Exception {
        // Polls for up to about five seconds until the cache journal contains a "CLEAN " entry,
        // and returns without failing on timeout.
        java.io.File journal = new java.io.File(new java.io.File(CACHE, "metroplex_cache"), "journal");
        for (int i = 0; i < 1000; i++) {
            if (journal.exists() && new String(java.nio.file.Files.readAllBytes(journal.toPath()), StandardCharsets.UTF_8).contains("CLEAN ")) {
                return;
            }
            Thread.sleep(5);
        }
    }

    @Test
    public void anAnswerIsReadAtItsJsonPathAndLaterServedFromTheCacheBeforeTheFreshOne() throws Exception {
        send("/shop");
        awaitHeard(1);
        assertEquals("[200:Shop 1]", heard.toString());
        // Waiting for the write first ensures the second request can find a stored copy; otherwise
        // it might hear only the fresh answer.
        awaitCacheWrite();

        send("/shop");
        awaitHeard(3);
        // The second request yields two callbacks: the stored Shop 1, delivered with status -99,
        // then the fresh Shop 2 with 200. Two server hits show that the stored copy did not
        // replace the network call.
        assertEquals("[200:Shop 1, -99:Shop 1, 200:Shop 2]", heard.toString());
        assertEquals(2, hits.get());
    }

    @Test
    public void anHttpFailureReachesTheErrorCallbackWithItsStatus() throws Exception {
        send("/gone");
        awaitHeard(1);
        assertEquals("[error:404]", heard.toString());
    }

    @Test
    public void anHttpFailureOfAPostReachesTheErrorCallbackToo() throws Exception {
        send(new RequestApi(base + "/gone").usePost());
        awaitHeard(1);
        assertEquals("[error:404]", heard.toString());
    }

    @Test
    public void anAnswerOfTheWrongFormatIsReportedOnce() throws Exception {
        send("/shops");
        // The test waits for two entries but expects one. Letting the wait run out, rather than
        // stopping at the first error, is what shows that the error is not reported twice.
        awaitHeard(2);
        assertEquals("[error:200]", heard.toString());
    }

    @Test
    public void anUploadBodyWrittenAgainGoesToTheNewSink() throws Exception {
        OkHttpProgressRequestBody body = new OkHttpProgressRequestBody(
                RequestBody.create(MediaType.parse("text/plain"), "shop"), null, null);
        Buffer first = new Buffer();
        Buffer second = new Buffer();
        body.writeTo(first);
        // a retry or a redirect writes the body once more, to the new connection
        body.writeTo(second);
        assertEquals("shop", first.readUtf8());
        assertEquals("shop", second.readUtf8());
    }
}
