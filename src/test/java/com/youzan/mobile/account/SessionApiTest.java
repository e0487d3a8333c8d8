/*
 * Checks session refresh against a loopback server standing in for the SSO host. The server
 * records every request path and answers with a JSON body naming a new session id, and
 * CarmenServiceFactory is pointed at it for the test and reset afterwards. A signed-in session is
 * stored with its time moved 13 hours back, and SessionApi is asked for a session id without
 * forcing. The caller must get the stored id, marked valid, while a background request replaces
 * the stored id with the server's.
 */
package com.youzan.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.youzan.mobile.account.api.SessionApi;
import com.youzan.mobile.account.model.SignInModel;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionApiTest {

    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void startTheSsoServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] body = "{\"data\":{\"session_id\":\"s-2\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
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
        CarmenServiceFactory.setServerUrl(null);
        server.stop(0);
    }

    @Test
    public void aSessionIdHalfADayOldIsStillValidAndRefreshedInTheBackground() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SPAccountStore store = new SPAccountStore(app);
        SignInModel signIn = new SignInModel();
        signIn.accessToken = "t-1";
        signIn.sessionId = "s-1";
        store.save(signIn);
        // Overwrites the time that save recorded with one 13 hours ago, past the half-day mark.
        // commit writes it synchronously, so the value is in place before SessionApi reads it.
        app.getSharedPreferences("tokenInfoPreferences", Context.MODE_PRIVATE).edit()
                .putLong("latest_session_id_in_millis", System.currentTimeMillis() - 13 * 3600_000L).commit();
        List<String> heard = new CopyOnWriteArrayList<>();

        new SessionApi(app, new AppInfo("d-1", "phone"), store).getRefreshSessionId(false)
                .subscribe(response -> heard.add(response.valid + " " + response.sessionID));

        // Polls for up to ten seconds, pumping the main looper every 50 ms, until the background
        // refresh has stored the new id.
        long end = System.currentTimeMillis() + 10_000;
        while (!"s-2".equals(store.sessionId()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A single emission carrying the old id shows that the caller gets an answer without
        // waiting for the refresh.
        assertEquals("[true s-1]", heard.toString());
        // Exactly one request, to the refresh endpoint.
        assertEquals("[/sso/yzApp/refreshSession]", paths.toString());
        assertEquals("s-2", store.sessionId());
    }
}
