/*
 * Runs a loopback HTTP server on a free port as the gateway for each test and points the service
 * factory at it. RxJava's io and main-thread schedulers are replaced with trampoline, so the
 * service's work runs on the calling thread. The handler records each request's path and raw query
 * and answers with a canned JSON body looked up by path, or "{}". Each test builds the upload
 * service with a callback that appends what it hears to a list and a dismiss listener that keeps
 * its exception. It then starts the service, idles the main looper and compares the requests and
 * events against expected strings.
 */
package com.dornevik.kdt.medium.module.qiniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Looper;

import com.dornevik.kdt.medium.http.ErrorResponse;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QiNiuServiceTest {

    /**
     * Bound to the loopback address on port 0, so the system picks a free port; the real port is
     * read back for the base URL.
     */
    private HttpServer server;
    /**
     * Reply bodies keyed by path with the "/gw/oauthentry" prefix removed; each test fills it
     * before starting a service.
     */
    private final Map<String, String> replies = new HashMap<>();
    /**
     * Each request as "path?rawQuery"; a request without a query is recorded with "?null", because
     * getRawQuery returns null then.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Callback events in arrival order, so a test can assert the whole sequence as one list
     * string.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by the dismiss listener; non-null shows it fired with an error.
     */
    private Exception dismissedWith;

    @Before
    public void startTheGateway() throws Exception {
        // Trampoline runs each scheduled task at once on the current thread, so the token request
        // and the callbacks finish without real background threads.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path + "?" + exchange.getRequestURI().getRawQuery());
            // Only a leading "/gw/oauthentry" is stripped: a request for
            // "/gw/oauthentry/youzan.goods.image.token/1.0.0/get" looks up
            // "/youzan.goods.image.token/1.0.0/get". A path with no reply gets "{}".
            byte[] body = replies.getOrDefault(path.replaceFirst("^/gw/oauthentry", ""), "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Status 200 with the exact body length, so the response goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The base URL ends in "/", and the recorded paths show the service appending
        // "gw/oauthentry/..." to it.
        CarmenServiceFactory.setServerUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        // Clearing the URL and resetting both plugin sets keeps this test's port and schedulers
        // out of later tests.
        CarmenServiceFactory.setServerUrl(null);
        server.stop(0);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Each call builds a fresh service, but all of them write to the same fields, so two services
     * in one test add to one history.
     */
    private QiNiuService service(Application app) {
        return new QiNiuService(app)
                .setCallBack(new QiNiuCallBack() {
                    @Override
                    public void onUploadSuccess(JsonObject result, int count) {
                        heard.add("stored " + count);
                    }

                    @Override
                    public void onTokenError(ErrorResponse error) {
                        heard.add("token error " + error.getCode() + " " + error.getMsg());
                    }

                    @Override
                    public void onNoToken(JsonObject data) {
                        heard.add("no token");
                    }

                    @Override
                    public void onUploadError(ErrorResponse error) {
                        heard.add("upload error " + error.getCode());
                    }

                    @Override
                    public void onFinish() {
                        heard.add("finish");
                    }
                })
                .setDismissListener((e, result) -> dismissedWith = e);
    }

    @Test
    public void aGoodsPictureBatchAsksForItsTokenAndReportsAFileThatIsNotThere() {
        Application app = RuntimeEnvironment.getApplication();
        replies.put("/youzan.goods.image.token/1.0.0/get", "{\"response\":{\"upload_token\":\"t-1\"}}");

        service(app).useGoodsSource().addFilePath(app.getCacheDir() + "/missing.jpg").start();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one request, the goods-source token path; it carries no query, hence "?null".
        assertEquals("[/gw/oauthentry/youzan.goods.image.token/1.0.0/get?null]", paths.toString());
        // The token reply has an upload_token but the file does not exist, so the service reports
        // ERROR_NO_FILE and then finish.
        assertEquals("[upload error " + QiNiuService.ERROR_NO_FILE + ", finish]", heard.toString());
        assertNotNull(dismissedWith);
    }

    @Test
    public void withoutATokenNothingIsUploaded() {
        Application app = RuntimeEnvironment.getApplication();
        // The default source's reply lacks upload_token, giving "no token"; the certify source's
        // error_response gives a token error with its code and message.
        replies.put("/youzan.other.image.token/1.0.0/get", "{\"response\":{}}");
        replies.put("/youzan.certify.image.token/1.0.0/get", "{\"error_response\":{\"code\":231,\"msg\":\"not allowed\"}}");

        service(app).addFilePath(app.getCacheDir() + "/a.jpg").start();
        service(app).useCertifySource().addFilePath(app.getCacheDir() + "/a.jpg").start();
        shadowOf(Looper.getMainLooper()).idle();

        // Without a use...Source call the service asks the other-source token path; both of these
        // token requests add channel=weishangcheng.
        assertEquals("/gw/oauthentry/youzan.other.image.token/1.0.0/get?channel=weishangcheng", paths.get(0));
        assertEquals("/gw/oauthentry/youzan.certify.image.token/1.0.0/get?channel=weishangcheng", paths.get(1));
        // Each service reports its result and then finish, in the order the two services were
        // started.
        assertEquals("[no token, finish, token error 231 not allowed, finish]", heard.toString());
    }
}
