/*
 * Drives a CommandCenter against a real loopback socket, with a local ServerSocket acting as the
 * server. The center's connect-state listener and a ProtocolParser callback fill two blocking
 * queues, and every assertion polls those queues with a timeout, so the test waits on the center's
 * background work instead of sleeping. The first test checks what goes out over the wire and what
 * comes back to the parser. The second checks the state reported when nothing listens on the port.
 */
package com.youzan.mobile.zanim.internal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.youzan.mobile.zanim.internal.commands.StringCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandCenterTest {

    /**
     * The loopback address as text, so that open() connects to the same interface the servers
     * bind.
     */
    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    /**
     * Each connect-state callback as "state:code". The queue is filled by the center and read with
     * timed polls, which is why it is a thread-safe blocking queue.
     */
    private final BlockingQueue<String> states = new LinkedBlockingQueue<>();
    /**
     * Lines the parser hands on, in arrival order.
     */
    private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();

    /**
     * Builds a fresh center with both callbacks attached before any test calls open(), so the
     * first state change is already captured.
     */
    private CommandCenter center() {
        CommandCenter center = new CommandCenter();
        center.setOnConnectStateChangedListener((state, code, message) -> states.add(state + ":" + code));
        // The callback returns Unit.INSTANCE because the parser takes a Kotlin function that
        // returns Unit.
        center.addParser(new ProtocolParser(new Gson(), true, line -> {
            frames.add(line);
            return Unit.INSTANCE;
        }));
        return center;
    }

    @Test
    public void aRequestGoesOutAsOneLineAndTheServersFramesReachTheParsers() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 covers the single
        // connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Makes accept() fail after five seconds instead of hanging if the center never
            // connects.
            server.setSoTimeout(5000);
            CommandCenter center = center();
            center.open(HOST, server.getLocalPort());
            // The command is offered before the server has accepted, so the center must hold it
            // until the connection is up; the server then reads it back as exactly one line.
            center.offer(new StringCommand("{\"type\":\"auth\",\"req_id\":\"1\"}"));

            try (Socket peer = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
                assertEquals("{\"type\":\"auth\",\"req_id\":\"1\"}", in.readLine());
                assertEquals("1:200", states.poll(5, TimeUnit.SECONDS));

                OutputStream out = peer.getOutputStream();
                // Two CRLF-terminated lines go out in one write, so the parser must split them on
                // line ends.
                out.write("not json\r\n{\"type\":\"message\",\"req_id\":\"2\"}\r\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                // the malformed line is dropped, the frame is handed on as it came
                assertEquals("{\"type\":\"message\",\"req_id\":\"2\"}", frames.poll(5, TimeUnit.SECONDS));
            }
            // the server hung up: the channel reports the closed stream
            assertEquals("2:506", states.poll(5, TimeUnit.SECONDS));
            // Only the valid frame was queued, so the malformed line reached no callback.
            assertEquals(0, frames.size());
            center.close();
        }
    }

    @Test
    public void aServerThatRefusesTheConnectionIsReportedAsAnIoError() throws Exception {
        int port;
        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        CommandCenter center = center();
        center.open(HOST, port);

        String state = states.poll(10, TimeUnit.SECONDS);
        assertNotNull(state);
        assertEquals("2:503", state);
        assertEquals(false, center.isConnected());
        center.close();
    }
}
