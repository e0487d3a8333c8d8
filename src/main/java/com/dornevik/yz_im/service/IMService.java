/*
 * Runs one TCP connection to an IM server as an Android started Service, driven by intents and
 * reporting back through local broadcasts. connect() starts a read thread and a heartbeat thread.
 * The read thread opens the socket, resends stored pending messages and sends an auth frame. It
 * then splits incoming text on CRLF and hands each frame to handleMessage. The heartbeat thread
 * sends a heartbeat every 5 seconds and reconnects after missed replies. The threads share the
 * socket, pendingMessages, sendMsgIds, lastUserMid and the stop flags; only sendRaw is
 * synchronized.
 */
package com.dornevik.yz_im.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dornevik.yz_im.manager.ImSession;
import com.dornevik.yz_im.manager.ImStore;
import com.dornevik.yz_im.common.Endpoint;
import com.dornevik.yz_im.protocol.ImMessage;
import com.dornevik.yz_im.protocol.MessageIds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class IMService extends Service {

    /**
     * 常量池，用于获取 service 类型以及应用类型参数
     */
    public final static String ACTION_IM_SERVICE_TYPE = "ACTION_IM_SERVICE";
    /**
     * Intents carry these codes as ints, built with Integer.parseInt. onStartCommand turns the int
     * back into a string with String.valueOf so the switch can match, e.g. 1 becomes "1".
     */
    public final static String ACTION_IM_SERVICE_TYPE_START = "1";
    public final static String ACTION_IM_SERVICE_TYPE_STOP = "2";
    public final static String ACTION_IM_SERVICE_SEND_MSG = "3";
    public final static String ACTION_IM_SERVICE_EXTRA_IM_TYPE = "im_type";
    public final static String ACTION_IM_SERVICE_EXTRA_SEND_MSG = "send_msg";
    public final static String ACTION_IM_SERVICE_EXTRA_RECEIVE_MSG = "receive_msg";
    public final static String ACTION_IM_SERVICE_EXTRA_SEND_MSG_ID = "send_msg_id";
    public final static String ACTION_IM_SERVICE_EXTRA_SEND_BROADCAST_TYPE = "reqType";

    /**
     * 常量池，用于广播通信
     */
    public final static String ACTION_IM_CONNECT_FAILURE = "com.dornevik.im.ACTION_IM_CONNECT_FAILURE";
    public final static String ACTION_IM_RECEIVE = "com.dornevik.im.ACTION_IM_RECEIVE";
    public final static String ACTION_IM_ERROR_SERVER = "com.dornevik.im.ACTION_IM_ERROR_SERVER";
    public final static String ACTION_IM_ERROR_INPUT = "com.dornevik.im.ACTION_IM_ERROR_INPUT";
    public final static String ACTION_IM_ERROR_TIMEOUT = "com.dornevik.im.ACTION_IM_ERROR_TIMEOUT";
    public final static String ACTION_IM_DISCONNECT = "com.dornevik.im.ACTION_IM_DISCONNECT";

    /**
     * Limits how many reconnects ReadLoop makes in a row. Setting retryCount to this value makes
     * the read loop's next failed check take the give-up branch instead of reconnecting.
     */
    private final static int RECONNECT_COUNT = 6;
    /**
     * A heartbeat tick counts as missed when nothing has been read since the last send. On the
     * third such tick HeartbeatLoop calls connect(); only a heartbeat reply (reqType 1, code 0) or
     * closeSocket resets the count.
     */
    private final static int HEARTBEAT_COUNT = 3;
    /**
     * Milliseconds, used as both the connect timeout and the socket read timeout. A read that
     * waits longer throws SocketTimeoutException, which ReadLoop catches before looping again.
     */
    private final static int RECONNECT_WAIT = 10000;
    private final static int HEARTBEAT_WAIT = 5000;
    /**
     * Milliseconds, used as both the first delay and the period of each ResendTask.
     */
    private final static int SEND_WAIT = 15000;

    /**
     * Concatenated as-is into the auth frame, so it needs a value before startIm; a null would be
     * written as the text "null".
     */
    public static String authToken;
    /**
     * Static and read on every connectSocket call, so a change takes effect at the next reconnect.
     */
    public static String serverHost = "172.16.5.8";
    public static int serverPort = 7070;

    private Socket socket;
    private BufferedReader reader;
    private BufferedWriter writer;
    // im 应用类型
    private int imType;
    /**
     * Frames waiting for a server reply, keyed by msgId. Null until the first connectSocket loads
     * it from ImStore. Any incoming frame with the same msgId removes its entry, and the entry's
     * ResendTask stops when it finds the key gone.
     */
    private Map<String, ImMessage> pendingMessages;
    /**
     * Maps the msgId generated for a caller's message to the caller's own send_msg_id, so replies
     * and errors can be broadcast with the id the caller knows.
     */
    private Map<String, String> sendMsgIds = new HashMap<>();
    /**
     * One Timer runs all ResendTasks. onDestroy cancels it, after which scheduling on it throws
     * IllegalStateException.
     */
    private Timer resendTimer = new Timer();
    private Thread readThread;
    private Thread heartbeatThread;
    /**
     * Set by closeSocket and cleared by ReadLoop only after connectSocket returns, so a failed
     * connect still leaves the loop running into its retry branch.
     */
    private boolean stopped;
    private boolean heartbeatStopped;
    /**
     * Holds the last chunk read. sendRaw and closeSocket clear it, so an empty value tells
     * HeartbeatLoop nothing arrived since the last send.
     */
    private String lastReceived;
    private int missedHeartbeats;
    private int retryCount;
    /**
     * Highest user_mid seen, reloaded from ImStore on each connect and saved on stop or on a
     * server disconnect. handleMissedMessages uses it to find gaps.
     */
    private int lastUserMid;

    /**
     * 启动 service 的便捷入口
     *
     * @param context Context，用于启动 startService()
     * @param imType  im 类型
     */
    public static void startIm(Context context, int imType) {
        if (context != null) {
            Intent intent = new Intent(context, IMService.class);
            // Stores the start code as the int 1, matched as "1" in onStartCommand.
            intent.putExtra(ACTION_IM_SERVICE_TYPE, Integer.parseInt(ACTION_IM_SERVICE_TYPE_START));
            intent.putExtra(ACTION_IM_SERVICE_EXTRA_IM_TYPE, imType);
            context.startService(intent);
        }
    }

    /**
     * 停止 service 的便捷入口
     */
    public static void stopIm(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, IMService.class);
            intent.putExtra(ACTION_IM_SERVICE_TYPE, Integer.parseInt(ACTION_IM_SERVICE_TYPE_STOP));
            context.startService(intent);
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String type;
        String sendMsg;
        int sendBroadcastType;
        if (intent != null) {
            // A missing extra gives -1, which becomes "-1" and falls to default, so the intent is
            // ignored.
            type = String.valueOf(intent.getIntExtra(ACTION_IM_SERVICE_TYPE, -1));
            switch (type) {
                case ACTION_IM_SERVICE_TYPE_START:
                    // Falls back to type 5 when the caller gives none; buildAuthMessage maps this
                    // type to the key sent at login.
                    imType = intent.getIntExtra(ACTION_IM_SERVICE_EXTRA_IM_TYPE, 5);
                    connect();
                    break;
                case ACTION_IM_SERVICE_TYPE_STOP:
                    // Closes first so both loops see their stop flags before the disconnect
                    // broadcast goes out.
                    closeSocket();
                    // 标识手动关闭连接, 而非错误引起的
                    broadcastAction(ACTION_IM_DISCONNECT, 7, "", Endpoint.CLIENT);
                    // Blocks reconnects after a manual stop; pending messages and lastUserMid are
                    // persisted so the next start can resend and keep detecting gaps.
                    retryCount = RECONNECT_COUNT;
                    ImStore.getInstance(this).saveLastUserMid(lastUserMid);
                    ImStore.getInstance(this).savePendingMessages(pendingMessages);
                    break;
                case ACTION_IM_SERVICE_SEND_MSG:
                    sendMsg = intent.getStringExtra(ACTION_IM_SERVICE_EXTRA_SEND_MSG);
                    sendBroadcastType = intent.getIntExtra(ACTION_IM_SERVICE_EXTRA_SEND_BROADCAST_TYPE, -1);
                    if (sendMsg != null && sendMsg.length() > 0) {
                        String sendMsgId = intent.getStringExtra(ACTION_IM_SERVICE_EXTRA_SEND_MSG_ID);
                        // 生成发给服务器的 msgId, 并记录调用方传入的 send_msg_id
                        String msgId = MessageIds.generate();
                        // Only non-empty caller ids are recorded; replies to other messages are
                        // broadcast with an empty send_msg_id.
                        if (sendMsgId != null && sendMsgId.length() > 0) {
                            sendMsgIds.put(msgId, sendMsgId);
                        }
                        // Caller messages are not added to pendingMessages, so a failed write is
                        // not retried; the caller only gets a CONNECT_FAILURE broadcast carrying
                        // its type and id.
                        if (!sendRaw(new ImMessage("1", sendBroadcastType, msgId, sendMsg).toJson())) {
                            broadcastAction(ACTION_IM_CONNECT_FAILURE, sendBroadcastType, sendMsgId == null ? "" : sendMsgId, Endpoint.CLIENT);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // The default return keeps the service sticky, so the system may restart it with a null
        // intent, which the null check above ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeSocket();
        resendTimer.cancel();
    }

    /**
     * closeSocket stops and interrupts the current threads before new ones start. Each loop also
     * checks that it is still the thread stored in its field, so an old loop exits even after the
     * new loop resets the shared flags.
     */
    private void connect() {
        closeSocket();
        readThread = new Thread(new ReadLoop());
        readThread.start();

        heartbeatThread = new Thread(new HeartbeatLoop());
        heartbeatThread.start();
    }

    /**
     * Runs on the read thread. Any IOException leaves the socket unusable, so ReadLoop's next
     * check takes its retry branch.
     */
    private void connectSocket() {
        try {
            // Loaded only once per service instance; later reconnects keep the in-memory map,
            // including entries added since the load.
            if (pendingMessages == null) {
                pendingMessages = ImStore.getInstance(this).loadPendingMessages();
            }
            if (pendingMessages == null) {
                pendingMessages = new HashMap<>();
            }
            if (sendMsgIds == null) {
                sendMsgIds = new HashMap<>();
            }
            lastUserMid = ImStore.getInstance(this).loadLastUserMid();

            socket = new Socket();
            // Waits at most RECONNECT_WAIT for the TCP handshake; after that, blocking reads time
            // out at the same interval.
            socket.connect(new InetSocketAddress(serverHost, serverPort), RECONNECT_WAIT);
            socket.setSoTimeout(RECONNECT_WAIT);
            Thread.sleep(200);

            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

            //监测IM消息
            ImSession.getInstance().startMonitor();

            // 还未重发的消息, 重发
            if (pendingMessages.size() > 0) {
                Iterator<String> it = pendingMessages.keySet().iterator();
                while (it.hasNext()) {
                    ImMessage msg = pendingMessages.get(it.next());
                    sendRaw(msg.toJson());
                    scheduleResend(msg.getMsgId());
                }
            }
        } catch (IOException io) {
            io.printStackTrace();
            closeSocket();
            // Status 7 with the client endpoint reports a connect failure; the method returns
            // normally so the read loop goes on to retry.
            broadcastAction(ACTION_IM_CONNECT_FAILURE, 7, "", Endpoint.CLIENT);
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Does nothing before the first connect, since readThread is still null. Flags are set first
     * so the loops stop at their next check. Shutting the socket down unblocks a read in progress,
     * and the interrupts end any sleep early.
     */
    private void closeSocket() {
        if (readThread != null) {
            stopped = true;
            heartbeatStopped = true;
            try {
                if (socket != null && !socket.isClosed()) {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    if (reader != null) {
                        reader.close();
                    }
                    if (writer != null) {
                        writer.close();
                    }
                    socket.close();
                }
            } catch (IOException io) {
            }
            readThread.interrupt();
            if (heartbeatThread != null) {
                heartbeatThread.interrupt();
            }
            missedHeartbeats = 0;
            // Resetting these keeps stale heartbeat state from triggering a reconnect on the new
            // connection.
            lastReceived = "";
            //关闭IM消息监测
            ImSession.getInstance().stopMonitor();
        }
    }


    /**
     * Synchronized because the main, read, heartbeat and timer threads all write here. Returns
     * false without writing when the socket is missing, closed, unconnected or output-shut, or
     * when the write throws.
     */
    private synchronized boolean sendRaw(String data) {
        boolean sent = false;
        if (socket != null && writer != null &&
                !socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
            try {
                // Clearing marks the start of a wait for a reply; HeartbeatLoop counts a miss if
                // it is still empty at the next tick.
                lastReceived = "";
                // Frames end with CRLF, the same separator ReadLoop splits on.
                writer.write(data + "\r\n");
                writer.flush();
                sent = true;
            } catch (IOException e) {
            }
        }
        return sent;
    }

    private void broadcastReceive(String message, int sendBroadcastType, String sendMsgId) {
        Intent receive = new Intent(ACTION_IM_RECEIVE);
        // The reply's reqType goes under the same key callers used when sending, so receivers can
        // tell reply kinds apart.
        receive.putExtra(ACTION_IM_SERVICE_EXTRA_SEND_BROADCAST_TYPE, sendBroadcastType);
        receive.putExtra(ACTION_IM_SERVICE_EXTRA_RECEIVE_MSG, message);
        receive.putExtra(ACTION_IM_SERVICE_EXTRA_SEND_MSG_ID, sendMsgId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(receive);
    }

    private void broadcastAction(String actionName, int status, String sendMsgId, Endpoint endpoint) {
        Intent action = new Intent(actionName);
        // The status int shares the reqType key with broadcastReceive; Endpoint adds its own
        // extras only when given.
        action.putExtra(ACTION_IM_SERVICE_EXTRA_SEND_BROADCAST_TYPE, status);
        action.putExtra(ACTION_IM_SERVICE_EXTRA_SEND_MSG_ID, sendMsgId);
        if (endpoint != null) {
            endpoint.writeTo(action);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(action);
    }

    /**
     * Every parsed frame first clears its pending entry and caller-id mapping. A non-zero code
     * maps to one of three error broadcasts (codes 1, 2 and 3). A zero code is routed by reqType:
     * heartbeat replies, forwarded payloads, server disconnect, and new messages that are also
     * checked for gaps.
     */
    private void handleMessage(String text) {
        ImMessage msg = ImMessage.parse(text);
        if (msg != null) {
            String id = msg.getMsgId();
            int code = msg.getCode();
            // Runs before the code check, so error replies also stop the message from being
            // resent.
            removePending(id);
            String sendMsgId = "";
            if (sendMsgIds.containsKey(id)) {
                sendMsgId = sendMsgIds.get(id);
                sendMsgIds.remove(id);
            }
            if (code != 0) {
                switch (code) {
                    case 1:
                        broadcastAction(ACTION_IM_ERROR_SERVER, msg.getReqType(), sendMsgId, null);
                        break;
                    case 2:
                        broadcastAction(ACTION_IM_ERROR_INPUT, msg.getReqType(), sendMsgId, null);
                        break;
                    case 3:
                        broadcastAction(ACTION_IM_ERROR_TIMEOUT, msg.getReqType(), sendMsgId, null);
                        break;
                    default:
                        break;
                }
            } else {
                switch (msg.getReqType()) {
                    case 1:
                        // A heartbeat reply proves the link is alive, so the miss count restarts;
                        // its data may also carry user_mid for the gap check.
                        missedHeartbeats = 0;
                        handleMissedMessages(msg.getData());
                        break;
                    case 2:
                        broadcastReceive(msg.getData(), msg.getReqType(), sendMsgId);
                        break;
                    case 3:
                        broadcastReceive(msg.getData(), msg.getReqType(), sendMsgId);
                        break;
                    case 4:
                        broadcastReceive(msg.getData(), msg.getReqType(), sendMsgId);
                        break;
                    case 7:
                        broadcastReceive(msg.getData(), msg.getReqType(), sendMsgId);
                        break;
                    case 9:
                        closeSocket();
                        broadcastAction(ACTION_IM_DISCONNECT, msg.getReqType(), sendMsgId, Endpoint.SERVER);
                        // 服务器要求断开连接, 不再重连并保存状态
                        retryCount = RECONNECT_COUNT;
                        ImStore.getInstance(this).saveLastUserMid(lastUserMid);
                        ImStore.getInstance(this).savePendingMessages(pendingMessages);
                        break;
                    case 11:
                        // The gap check runs before forwarding, so any request for missing
                        // messages goes out before listeners see this one.
                        handleMissedMessages(msg.getData());
                        broadcastReceive(msg.getData(), msg.getReqType(), sendMsgId);
                        //通知消息监测收到了IM消息
                        ImSession.getInstance().onMessageReceived(text);
                        break;
                    case 12:
                        broadcastReceive(msg.getData(), msg.getReqType(), sendMsgId);
                        break;
                    case 13:
                        broadcastReceive(msg.getData(), msg.getReqType(), sendMsgId);
                        break;
                    case 14:
                        broadcastReceive(msg.getData(), msg.getReqType(), sendMsgId);
                        break;
                    case 15:
                        broadcastReceive(msg.getData(), msg.getReqType(), sendMsgId);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void removePending(String id) {
        if (id != null && id.length() > 0) {
            // Empty or unknown ids, such as heartbeat replies, leave the map unchanged.
            if (pendingMessages.containsKey(id)) {
                pendingMessages.remove(id);
            }
        }
    }

    /**
     * Compares the frame's user_mid with lastUserMid. For example, with lastUserMid 5 and mid 9
     * the report is "6,7,8", sent as a reqType 5 request that is resent until answered. With mid 6
     * there is no gap. Any positive mid then replaces lastUserMid, even a lower one.
     */
    private void handleMissedMessages(String text) {
        try {
            // A JSONException from parsing or getInt is printed, and the frame's gap check is
            // skipped.
            JSONObject json = NBSJSONObjectInstrumentation.init(text);
            if (json.has("user_mid")) {
                int mid = json.getInt("user_mid");
                // 可能漏消息了, 补发
                if (mid > 0 && lastUserMid > 0 && mid - lastUserMid > 1) {
                    String report = "";
                    for (int i = lastUserMid + 1; i < mid; i++) {
                        if (i == mid - 1) {
                            report += i;
                        } else {
                            report += i + ",";
                        }
                    }
                    if (report != null && report.length() > 0) {
                        ImMessage msg = buildMissingMessage(report);
                        sendRaw(msg.toJson());
                        scheduleResend(msg.getMsgId());
                    }
                }
                if (mid > 0) {
                    lastUserMid = mid;
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    private ImMessage buildMissingMessage(String missing) {
        String id = MessageIds.generate();
        // The ids are joined into an unquoted-key JSON-like string, e.g. "{missing_msgs:[6,7,8]}".
        String data = "{missing_msgs:[" + missing + "]}";
        ImMessage missingMsg = new ImMessage("1", 5, id, data);
        // Registered before sending so the ResendTask scheduled right after can find it.
        pendingMessages.put(id, missingMsg);
        return missingMsg;
    }

    private ImMessage buildAuthMessage() {
        String key = "";
        String data;
        // Types outside 4 to 9 leave the key empty; the frame is still built and sent.
        switch (imType) {
            case 4:
                key = "fx";
                break;
            case 5:
                key = "dkf";
                break;
            case 6:
                key = "wxd";
                break;
            case 7:
                key = "pf";
                break;
            case 8:
                key = "ls";
                break;
            case 9:
                key = "wsc";
                break;
            default:
                break;
        }
        data = "{endpoint:android,token:" + authToken + "}";
        String msgid = MessageIds.generate();
        // This constructor takes the key before the msgId. The auth frame is not put into
        // pendingMessages, so it is never resent.
        return new ImMessage("1", 7, key, msgid, data);
    }

    /**
     * 每 15 秒重发一次仍未得到服务器确认的消息
     * @param msgId
     */
    private void scheduleResend(String msgId) {
        // Fixed-delay schedule: the first run is after 15 seconds, then one every 15 seconds until
        // the task cancels itself.
        resendTimer.schedule(new ResendTask(msgId), SEND_WAIT, SEND_WAIT);
    }

    class HeartbeatLoop implements Runnable {

        public void run() {
            heartbeatStopped = false;
            // The identity check ends a loop that connect() has replaced, even though the new loop
            // has already cleared heartbeatStopped.
            while (!heartbeatStopped && heartbeatThread == Thread.currentThread()) {
                if (socket != null && !socket.isClosed() && socket.isConnected()) {
                    if (lastReceived == null || lastReceived.length() <= 0) {
                        missedHeartbeats++;
                        if (missedHeartbeats >= IMService.HEARTBEAT_COUNT) {
                            // Called on this thread, so connect() interrupts and replaces this
                            // loop; the identity check then stops it on the next pass.
                            connect();
                        }
                    }
                    // A heartbeat carries no data; its reply comes back as reqType 1 and resets
                    // the miss count.
                    ImMessage heartbeat = new ImMessage("1", 1, MessageIds.generate(), null);
                    sendRaw(heartbeat.toJson());
                }
                try {
                    // An interrupt from closeSocket just ends the sleep early; the loop condition
                    // then decides whether to exit.
                    Thread.sleep(IMService.HEARTBEAT_WAIT);
                } catch (InterruptedException ie) {
                }
            }
        }

    }

    /**
     * One task per scheduled message id, resending the stored frame each period until the reply
     * removes it from pendingMessages.
     */
    class ResendTask extends TimerTask {

        private String msgId;

        public ResendTask(String msgId) {
            this.msgId = msgId;
        }

        public void run() {
            if (stopped) {
                cancel();
            }
            // pendingMessages is also changed by the read thread; a missing entry means the reply
            // arrived, so the task cancels itself.
            ImMessage sendMsg = pendingMessages.get(msgId);
            if (sendMsg != null) {
                sendRaw(sendMsg.toJson());
            } else {
                this.cancel();
            }
        }

    }

    class ReadLoop implements Runnable {

        public void run() {
            // Connecting runs here rather than on the main thread, since socket connect blocks.
            connectSocket();
            ImMessage auth = buildAuthMessage();
            // A successful auth write resets the retry budget, so each later outage gets a fresh
            // six attempts.
            if (sendRaw(auth.toJson())) {
                retryCount = 0;
            }

            stopped = false;
            // Buffers text across reads, since a frame can be split over several chunks.
            String raw = "";
            while (!stopped && readThread == Thread.currentThread()) {
                if (!socket.isClosed() && socket.isConnected() && !socket.isInputShutdown()) {
                    try {
                        int line;
                        char[] buf = new char[256];
                        // Reads up to 256 chars at a time. For example, the chunk "A\r\nB" handles
                        // frame "A" and keeps "B" until a later chunk brings its CRLF.
                        while (reader != null && (line = reader.read(buf)) != -1) {
                            String data = new String(buf, 0, line);
                            raw += data;
                            // Any chunk counts as activity for HeartbeatLoop, even one that
                            // doesn't complete a frame.
                            lastReceived = data;
                            int i = raw.indexOf("\r\n");
                            if (i != -1) {
                                while (i != -1) {
                                    String msg = raw.substring(0, i);
                                    handleMessage(msg);
                                    raw = raw.substring(i + 2);
                                    i = raw.indexOf("\r\n");
                                }
                                // Leaves after at least one complete frame so the outer loop can
                                // sleep and recheck its flags.
                                break;
                            }
                        }
                    } catch (IOException io) {
                    }
                } else {
                    // Each reconnect replaces readThread, so this loop exits and a new ReadLoop
                    // carries on with the higher count. Once six attempts have failed, the next
                    // check closes the connection, broadcasts a client disconnect with status 7
                    // and resets the count.
                    if (retryCount < RECONNECT_COUNT) {
                        retryCount++;
                        connect();
                    } else {
                        closeSocket();
                        broadcastAction(ACTION_IM_DISCONNECT, 7, "", Endpoint.CLIENT);
                        retryCount = 0;
                    }
                }
                try {
                    // Pauses 100 ms between passes so a closed socket doesn't make the retry check
                    // spin.
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }
            }
        }

    }

}
