/*
 * A hand-written HTTP server on a loopback ServerSocket answers the chat manager on a daemon
 * thread. It reads the request line and skips the headers. The first login request gets a chunked
 * reply that is cut short; later login requests get a complete body with the room title; any other
 * request gets an empty message list. CarmenServiceFactory and PolyvChatManager are set up to
 * reach it, and the listener records each onLogin title in heard, which both tests wait on.
 */
package com.easefun.polyvsdk.rtmp.chat;

import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import com.youzan.mobile.remote.CarmenServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The live room's chat login (as the live room joins its channel's chat): the chat server's first
 * reply breaks off in the middle of its body, so the login asks again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PolyvChatManagerTest {

    /**
     * Closing this socket stops the serving loop: accept() fails and the loop condition becomes
     * false.
     */
    private ServerSocket chat;
    /**
     * Counts login requests across the whole test; only the first, which reads 0, gets the broken
     * reply.
     */
    private final AtomicInteger logins = new AtomicInteger();
    /** Whether the chat server goes away once its first reply broke off. */
    private volatile boolean goneAfterBreak;
    /**
     * Synchronized so the listener can add from whichever thread it is called on while waitFor
     * reads it.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final PolyvChatManager manager = new PolyvChatManager();

    @Before
    public void startTheChatServer() throws Exception {
        chat = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            while (!chat.isClosed()) {
                try (Socket s = chat.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String request = in.readLine();
                    // Reads header lines until the blank line or the end of the stream; any
                    // request body is left unread.
                    for (String header; (header = in.readLine()) != null && !header.isEmpty(); ) {
                    }
                    OutputStream out = s.getOutputStream();
                    boolean login = request != null && request.contains("/front/login?");
                    // getAndIncrement returns the value before the increment, so the test only
                    // reaches the broken branch once.
                    if (login && logins.getAndIncrement() == 0) {
                        // a chunk of 64 bytes announced, 14 sent, then the connection drops
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nTransfer-Encoding: chunked\r\n\r\n"
                                + "40\r\n{\"status\":\"ok\"").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        // With the listening socket closed, the loop ends and later login attempts
                        // find nothing listening.
                        if (goneAfterBreak) chat.close();
                        // Leaving the try block through continue still closes the client socket,
                        // which is what drops the connection.
                        continue;
                    }
                    // Complete replies carry a Content-Length and "Connection: close", so each
                    // connection serves exactly one request.
                    byte[] body = (login ? "{\"status\":\"ok\",\"title\":\"Spring tea tasting\"}" : "{\"status\":\"ok\",\"messages\":[]}")
                            .getBytes(StandardCharsets.UTF_8);
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                    out.flush();
                } catch (IOException e) {
                    // the server was closed
                }
            }
        });
        // Daemon, so the serving thread does not keep the JVM running after the tests.
        serving.setDaemon(true);
        serving.start();
        // The chat server doubles as the service base URL, so every request the manager makes
        // reaches this socket.
        CarmenServiceFactory.setServerUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + chat.getLocalPort() + "/");
        // Configuration has to be set before login is called.
        PolyvChatManager.initConfig("app1", "secret1");
        manager.setOnChatManagerListener(new PolyvChatManager.ChatManagerListener() {
            @Override
            public void onLogin(String title) {
                heard.add("login " + title);
            }

            @Override
            public void onMessage(PolyvChatMessage message) {
            }
        });
    }

    @After
    public void stop() throws IOException {
        // Disconnects first, then clears the URL, then closes the socket, which ends the serving
        // thread.
        manager.disconnect();
        CarmenServiceFactory.setServerUrl(null);
        chat.close();
    }

    @Test
    public void aLoginWhoseReplyBrokeOffGetsTheRoomsTitleFromTheSecondAsking() {
        manager.login("u1", "2180001", "Tea House", "");
        waitFor(() -> !heard.isEmpty());
        assertEquals("login Spring tea tasting", heard.get(0));
    }

    @Test
    public void aLoginWhoseReplyBrokeOffAndWhoseServerThenWentAwayReportsTheFailedLogin() {
        // Set before login, so the first broken reply also closes the server.
        goneAfterBreak = true;
        manager.login("u1", "2180001", "Tea House", "");
        // the asking again is refused twice, five seconds apart
        waitFor(() -> !heard.isEmpty());
        // onLogin receives a null title, recorded here as "login null".
        assertEquals("login null", heard.get(0));
    }
}
