/*
 * Keeps one long-lived TCP connection to the chat server on a background thread and turns each
 * line it receives into local broadcasts, stored messages, sounds and notifications. start and
 * stop send the service an intent whose ACTION_SOCKET_CLIENT extra is 0 or 1. onStartCommand first
 * closes any previous connection, and for 0 it then launches a ReadLoop thread. ReadLoop opens the
 * socket, writes a connect message carrying the session token, then reads newline-terminated JSON
 * lines and passes each one to handleServerMessage on that same thread. The stopped flag and the
 * readThread identity check let closeSocket, running on another thread, end the loop.
 */
package com.dornevik.kdt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.kdt.KDTApplication;
import com.dornevik.kdt.UserSession;
import com.dornevik.kdt.activity.talk.TalkState;
import com.dornevik.kdt.activity.talk.data.TalkDataManager;
import com.dornevik.kdt.activity.talk.adapter.DialoguesItem;
import com.dornevik.kdt.utils.AccountHelper;
import com.dornevik.kdt.utils.LogUtil;
import com.dornevik.kdt.utils.MessageFlags;
import com.tencent.stat.StatService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started, never bound: onBind returns null, so all control arrives as start/stop intents handled
 * in onStartCommand.
 */
public class SocketClientService extends Service {

    /**
     * Static so isRunning can be read without an instance; it reflects the last start or stop
     * request handled in onStartCommand, and the read loop ending does not change it.
     */
    private static boolean running = false;

    private Socket socket = null;
    private BufferedReader reader;
    private BufferedWriter writer;
    private LocalBroadcastManager broadcastManager;
    /**
     * The read thread posts to it with what 2 and a receive_fans_content string, or what 3 and a
     * release_fans_content string.
     */
    private Handler handler = new SocketHandler(this);
    /**
     * Written on the main thread by onStartCommand and closeSocket and read by the loop on the
     * read thread, so volatile is needed for the loop to see the change; it starts true because no
     * loop exists yet.
     */
    private volatile boolean stopped = true;
    private ReadLoop readLoop;
    /**
     * Rebuilt on every connect so it always carries the token current at connect time.
     */
    private JsonObject connectMessage;
    /**
     * The loop keeps running only while it is still this thread, so a loop from an earlier start
     * exits once a newer thread replaces it, even after stopped has been reset to false.
     */
    private volatile Thread readThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so the manager exists before any read
        // thread can broadcast.
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing here ends the read loop so it does not outlive the service.
        closeSocket();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service after killing it; nothing is
        // started or stopped in that case.
        if (intent != null) {
            int socketAction = intent.getIntExtra("ACTION_SOCKET_CLIENT", -1);
            if (socketAction == 0) {
                // Closing first prevents a repeated start from leaving two loops sharing the
                // socket, reader and writer fields; closeSocket sets stopped to true, which is
                // reset below.
                closeSocket();
                LogUtil.log("socket state", "开启socket");
                readLoop = new ReadLoop();
                readThread = new Thread(readLoop);
                // Both readThread and stopped must be set before start(): the new loop compares
                // itself with readThread and exits at once if stopped is still true.
                stopped = false;
                readThread.start();
                running = true;
            } else if (1 == socketAction) {
                closeSocket();
                running = false;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static boolean isRunning() {
        return running;
    }

    public static void start(Context context) {
        // A stored user id of 0 skips the start entirely.
        if (context != null && UserSession.AppPreferences.getUserId() != 0) {
            Intent intent = new Intent(context, SocketClientService.class);
            intent.putExtra("ACTION_SOCKET_CLIENT", 0);
            context.startService(intent);
        }
    }

    /**
     * Stopping goes through startService, not stopService, so the service stays alive and only
     * closes its connection in onStartCommand.
     */
    public static void stop(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SocketClientService.class);
            intent.putExtra("ACTION_SOCKET_CLIENT", 1);
            context.startService(intent);
        }
    }

    /**
     * Appends CRLF as the line terminator and flushes at once so the server gets the line
     * immediately. Returns false without writing if the socket is closed, unconnected or has
     * output shut down, and also when the write throws. connectSocket must have run first so
     * socket and writer are set.
     */
    private boolean writeLine(String string) {
        if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
            try {
                writer.write(string + "\r\n");
                writer.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds the connect message from the current token, then opens a fresh socket. On IOException
     * the error is only printed and the new socket stays unconnected; ReadLoop checks for that
     * before writing.
     */
    private void connectSocket() {
        JsonObject data = new JsonObject();
        data.addProperty("token", UserSession.getToken());

        connectMessage = new JsonObject();
        connectMessage.addProperty("type", "connect");
        connectMessage.add("data", data);

        try {
            socket = new Socket();
            InetSocketAddress sc = new InetSocketAddress("im.socket-server.example", 8160);

            // 1000 * 10 gives a 10 000 ms limit for establishing the connection.
            socket.connect(sc, 1000 * 10);
            // A 1000 ms read timeout makes an idle readLine throw SocketTimeoutException once a
            // second, so the loop can recheck stopped instead of blocking indefinitely.
            socket.setSoTimeout(1000);

            // Input is decoded as UTF-8. The writer below uses the platform default charset.
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the read thread for each line. The line must be a JSON object with info_type;
     * malformed JSON or a missing key raises JSONException, which is printed and drops that line.
     * Non-chat types act only when use_for is all or mobile, and unknown info_type values are
     * ignored.
     */
    private void handleServerMessage(String serverMessage) {
        try {
            JSONObject messageJson = new JSONObject(serverMessage);
            String infoType = messageJson.getString("info_type");

            //判断消息类型
            if (!"message".equals(infoType)) {
                //判断是否是web登录消息
                if ("web_login".equals(infoType)) {
                    String useFor = messageJson.getString("use_for");
                    if ("all".equals(useFor) || "mobile".equals(useFor)) {
                        // Sets the shared web-login flag before broadcasting update type 3, so the
                        // list fragment reads the new value when it refreshes.
                        UserSession.webLoggedIn = true;
                        Intent intent = new Intent("com.dornevik.kdt.activity.talk.TalkListFragment.ACTION_RECEIVE_MESSAGE");
                        intent.putExtra("fans_list_update_type", 3);
                        broadcastManager.sendBroadcast(intent);
                    }
                } else if ("web_logout".equals(infoType)) {//判断是否是web登出消息
                    String useFor = messageJson.getString("use_for");
                    if ("all".equals(useFor) || "mobile".equals(useFor)) {
                        UserSession.webLoggedIn = false;
                        Intent intent = new Intent("com.dornevik.kdt.activity.talk.TalkListFragment.ACTION_RECEIVE_MESSAGE");
                        intent.putExtra("fans_list_update_type", 3);
                        broadcastManager.sendBroadcast(intent);
                    }
                } else if ("change_preferences".equals(infoType)) { //判断是否是偏好设置改变
                    String useFor = messageJson.getString("use_for");
                    if ("all".equals(useFor) || "mobile".equals(useFor)) {
                        String name = messageJson.getString("name");
                        if ("online".equals(name)) {
                            if (messageJson.has("content")) {
                                // The status arrives as a string and is parsed to an int before
                                // being broadcast.
                                int recevieChatStatus = Integer.valueOf(messageJson.getString("content"));
                                Intent intent = new Intent("com.dornevik.kdt.activity.TabMainActivity.CHAT_STATUS_CHANGED");
                                intent.putExtra("receiver_chat_status", recevieChatStatus);
                                broadcastManager.sendBroadcast(intent);
                            }
                        } else if ("mobile_notice".equals(name)) {
                            if (messageJson.has("content")) {
                                // Stored as true only when content is exactly 1; any other number
                                // stores false.
                                UserSession.AppPreferences.putBoolean("message_mobile_notification",
                                        1 == messageJson.getInt("content"));
                                Intent intent = new Intent("com.dornevik.kdt.activity.talk.TalkListFragment.ACTION_RECEIVE_MESSAGE");
                                intent.putExtra("fans_list_update_type", 4);
                                broadcastManager.sendBroadcast(intent);
                            }
                        }
                    }
                } else if ("receive_fans_notice".equals(infoType)) {//判断是否是粉丝接待
                    String useFor = messageJson.getString("use_for");
                    if ("all".equals(useFor) || "mobile".equals(useFor)) {
                        //获取相关信息
                        long fansId = messageJson.getLong("fans_id");
                        long operatedAdminId = messageJson.getLong("operated_admin_id");
                        JSONArray jsonArray = messageJson.getJSONArray("receive_admin_id");
                        List<Long> receiveAdmins = new ArrayList<Long>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element goes through toString and parseLong, so ids sent as
                            // JSON numbers or numeric strings both parse.
                            receiveAdmins.add(Long.parseLong(jsonArray.get(i).toString()));
                        }
                        long createdTime = messageJson.getLong("receive_time");
                        String fansNickname = messageJson.getString("fans_nickname");
                        String fansAvatar = messageJson.getString("fans_avatar");

                        //获取相关文字
                        JSONObject contentObj = messageJson.getJSONObject("content");
                        String inviteContent = contentObj.getString("invite");
                        String beInvitedContent = contentObj.getString("be_invited");
                        String otherInviteContent = contentObj.getString("other");
                        String receiveContent = contentObj.getString("receive");
                        String otherReceiveContent = contentObj.getString("receive_other");

                        String content;//最终显示的文字

                        // If the operator is one of the receivers, or operated_admin_id is 0, the
                        // fan was received directly: the current admin gets receive if listed,
                        // else receive_other. Otherwise it was an invitation: the operator gets
                        // invite, a listed receiver gets be_invited, anyone else gets other.
                        // Example: operator 5, receivers [5, 9], current admin 9 gives receive;
                        // operator 5, receivers [9], current admin 9 gives be_invited.
                        if (receiveAdmins.contains(operatedAdminId) || 0 == operatedAdminId) {
                            if (receiveAdmins.contains(UserSession.getAdminId())) {
                                content = receiveContent;
                            } else {
                                content = otherReceiveContent;
                            }
                        } else {
                            if (UserSession.getAdminId() != operatedAdminId) {
                                if (receiveAdmins.contains(UserSession.getAdminId())) {
                                    content = beInvitedContent;
                                } else {
                                    content = otherInviteContent;
                                }
                            } else {
                                content = inviteContent;
                            }
                        }


                        //构建DialoguesItem
                        DialoguesItem dialoguesItem = new DialoguesItem();
                        dialoguesItem.setFansId(fansId);
                        dialoguesItem.setNickname(fansNickname);
                        dialoguesItem.setAvatar(fansAvatar);
                        dialoguesItem.setOperateAdminId(operatedAdminId);
                        dialoguesItem.setReceiveAdminIds(receiveAdmins);
                        dialoguesItem.setReceiveOrReleaseFansNotice(content);
                        dialoguesItem.setType("chat");
                        dialoguesItem.setMessageType("receive_fans_notice");
                        dialoguesItem.setCreatedTime(createdTime);

                        // Order of effects: the open detail view, the talk list (type 12), the
                        // waiting list, the info view, then notifyWaitingFans, which may post a
                        // system notification and a handler message.
                        broadcastCurrentFansNotice(dialoguesItem);
                        Intent intent1 = new Intent("com.dornevik.kdt.activity.talk.TalkListFragment.ACTION_HANDLE_MESSAGE");
                        intent1.putExtra("handle_message_type", 12);
                        intent1.putExtra("dialogues_item", dialoguesItem);
                        broadcastManager.sendBroadcast(intent1);

                        broadcastWaitingFansUpdate(fansId, receiveAdmins.contains(UserSession.getAdminId()), content, createdTime);
                        broadcastReceiveFansUpdate();

                        notifyWaitingFans(dialoguesItem);

                        //如果接待自己，判断声音设置
                        if (receiveAdmins.contains(UserSession.getAdminId()) && !receiveAdmins.contains(operatedAdminId)
                                && UserSession.AppPreferences.isNotificationSoundOn()) {
                            AccountHelper.playNotification(getApplicationContext());

                        }
                        if (receiveAdmins.contains(UserSession.getAdminId())) {
                            // Local waiting-fans data is updated only when the current admin is
                            // among the receivers.
                            TalkDataManager.getInstance().updateWaitingFans(fansId, receiveAdmins, UserSession.getShopId(), UserSession.getAdminName());
                        }
                    }
                } else if ("del_wait_notice".equals(infoType)) { //判断是否是删除待接待
                    String useFor = messageJson.getString("use_for");
                    if ("all".equals(useFor) || "mobile".equals(useFor)) {

                    }
                } else if ("release_own_fans_notice".equals(infoType)) {
                    //判断是否是释放粉丝
                    String useFor = messageJson.getString("use_for");
                    if ("all".equals(useFor) || "mobile".equals(useFor)) {
                        JSONObject contentObj = messageJson.getJSONObject("content");
                        String releaseOwnFans = contentObj.getString("own");
                        String releaseOthersFans = contentObj.getString("other");
                        long fansId = messageJson.getLong("fans_id");
                        long releaseAdminId = messageJson.getLong("release_admin_id");
                        long operatedAdminId = messageJson.getLong("operated_admin_id");

                        String handleContent;
                        // The own-release text is used only when the current admin did the release
                        // and operated_admin_id is 0. Example: release by the current admin with
                        // operator 0 gives own; the same release with operator 5 gives other.
                        if (UserSession.getAdminId() == releaseAdminId && 0 == operatedAdminId) {
                            handleContent = releaseOwnFans;
                        } else {
                            handleContent = releaseOthersFans;
                        }

                        Intent intent1 = new Intent("com.dornevik.kdt.activity.talk.TalkListFragment.ACTION_HANDLE_MESSAGE");
                        intent1.putExtra("handle_message_type", 13);
                        intent1.putExtra("fans_id", fansId);
                        intent1.putExtra("release_admin_id", releaseAdminId);
                        intent1.putExtra("operate_admin_id", operatedAdminId);
                        intent1.putExtra("handle_content", handleContent);
                        broadcastManager.sendBroadcast(intent1);

                        // The info-view release broadcast is skipped when the current admin did
                        // the release.
                        if (UserSession.getAdminId() != releaseAdminId) {
                            sendReleaseFansBroadcast(fansId, releaseAdminId);
                        }

                        sendReleaseFansMessage(fansId, releaseAdminId, handleContent);

                        TalkDataManager.getInstance().releaseFans(fansId, releaseAdminId);
                    }
                } else if ("read_message_notice".equals(infoType)) {
                    //判断是否是标记已读（&未读）
                    String useFor = messageJson.getString("use_for");
                    if ("all".equals(useFor) || "mobile".equals(useFor)) {
                        long readFansId = messageJson.getLong("fans_id");
                        Intent intent = new Intent("com.dornevik.kdt.activity.talk.TalkListFragment.ACTION_RECEIVE_MESSAGE");
                        intent.putExtra("fans_list_update_type", 6);
                        intent.putExtra("read_own_fans_id", readFansId);
                        broadcastManager.sendBroadcast(intent);
                    }
                }
            } else {//聊天消息
                //构建DialoguesItem
                Gson gson = new Gson();
                DialoguesItem dialoguesItem = gson.fromJson(serverMessage, DialoguesItem.class);
                // Saved and sent to an open detail view before the filters below. Messages hidden
                // by the preferences are still stored and delivered to the detail view; the
                // filters only stop the list update, sound, unread flag and stats event.
                saveAndBroadcastMessage(dialoguesItem);

                // Types other than chat and own are dropped here when showing other messages is
                // switched off.
                if (!"chat".equals(dialoguesItem.getType())
                        && !"own".equals(dialoguesItem.getType())
                        && !UserSession.AppPreferences.isShowOtherMessages()) {
                    return;
                }
                // Outgoing transmitted messages with manager id 0 are dropped when showing
                // transmitted messages is switched off.
                if ("out".equals(dialoguesItem.getTransmit()) && 0 == dialoguesItem.getManagerId() && !UserSession.AppPreferences.isShowTransmittedMessages()) {
                    return;
                }
                // chat and own items update the talk list as type 11; every other type goes to the
                // waiting list as update type 2.
                if ("own".equals(dialoguesItem.getType()) || "chat".equals(dialoguesItem.getType())) {
                    Intent intent1 = new Intent("com.dornevik.kdt.activity.talk.TalkListFragment.ACTION_HANDLE_MESSAGE");
                    intent1.putExtra("handle_message_type", 11);
                    intent1.putExtra("dialogues_item", dialoguesItem);
                    broadcastManager.sendBroadcast(intent1);
                } else {
                    Intent intent = new Intent("com.dornevik.kdt.activity.talk.TalkListWaitFragment.RECEIVE_MESSAGE");
                    intent.putExtra("fans_list_update_type", 2);
                    intent.putExtra("com.dornevik.kdt.activity.talk.TalkListWaitFragment.DIALOGUESITEM", dialoguesItem);
                    broadcastManager.sendBroadcast(intent);
                }

                //判断声音设置
                if (UserSession.AppPreferences.isNotificationSoundOn()) {
                    AccountHelper.playNotification(getApplicationContext());
                }
                // The shared unread flag is set before the broadcast so receivers see it when they
                // refresh the sign.
                MessageFlags.hasUnreadMessage = true;
                Intent updateUnreadSign = new Intent("ACTION_UPDATE_UNREAD_SIGN");
                KDTApplication.getInstance().getLocalBroadcastManager().sendBroadcast(updateUnreadSign);
                Properties properties = new Properties();
                // The item's message type is recorded as a key-value property on a custom
                // receive_message stats event.
                properties.setProperty("message_type", dialoguesItem.getMessageType());
                StatService.trackCustomKVEvent(KDTApplication.getInstance(), "receive_message", properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the fan is open in the detail view, only the in-app message is posted: it fires when
     * the current admin is not a receiver, or is a receiver and the operator is 0. Otherwise the
     * current admin must be a receiver and the operator must not be; then a system notification
     * via the fans notifier is raised as well as the in-app message.
     */
    private void notifyWaitingFans(DialoguesItem dialoguesItem) {
        boolean notice = false;
        if (isViewingFans(dialoguesItem.getFansId())) {
            if (!dialoguesItem.getReceiveAdminIds().contains(UserSession.getAdminId())
                    || (0 == dialoguesItem.getOperateAdminId() && dialoguesItem.getReceiveAdminIds().contains(UserSession.getAdminId()))) {
                notice = true;
            }
        } else {
            if (dialoguesItem.getReceiveAdminIds().contains(UserSession.getAdminId())
                    && !dialoguesItem.getReceiveAdminIds().contains(dialoguesItem.getOperateAdminId())) {
                KDTApplication.getInstance().getFansNotifier().notifyFans(dialoguesItem.getFansId(), dialoguesItem.getReceiveOrReleaseFansNotice());
                notice = true;
            }
        }
        if (notice) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("receive_fans_content", dialoguesItem.getReceiveOrReleaseFansNotice());
            message.what = 2;
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    /**
     * Posts the release text only when that fan is open in the detail view and someone other than
     * the current admin released it.
     */
    private void sendReleaseFansMessage(long fansId, long releaseAdminId, String handleContent) {
        boolean releaseOthersFans = isViewingFans(fansId) && UserSession.getAdminId() != releaseAdminId;
        if (releaseOthersFans) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("release_fans_content", handleContent);
            message.what = 3;
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    private void broadcastReceiveFansUpdate() {
        Intent intent = new Intent("com.dornevik.kdt.activity.talk.TalkInfoFragment.ACTION_RECEIVE_FANS");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Uses the same receiver-but-not-operator test as the sound check, and additionally requires
     * that fan to be the one open in the detail view.
     */
    private void broadcastCurrentFansNotice(DialoguesItem dialoguesItem) {
        if (isViewingFans(dialoguesItem.getFansId()) && dialoguesItem.getReceiveAdminIds().contains(UserSession.getAdminId())
                && !dialoguesItem.getReceiveAdminIds().contains(dialoguesItem.getOperateAdminId())) {
            Intent intent = new Intent("com.dornevik.kdt.activity.talk.TalkDetailFragment.ACTION_RECEIVE_CURRENT_FANS_NOTICE");
            intent.putExtra("DialoguesItem", dialoguesItem);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * showNotify tells the waiting list whether the current admin is among the receivers.
     */
    private void broadcastWaitingFansUpdate(long fansId, boolean showNotify, String content, long time) {
        Intent intent = new Intent("com.dornevik.kdt.activity.talk.TalkListWaitFragment.RECEIVE_MESSAGE");
        intent.putExtra("fans_list_update_type", 1);
        intent.putExtra("fans_id", fansId);
        intent.putExtra("receive_admin_ids_contain_me", showNotify);
        intent.putExtra("fans_content", content);
        intent.putExtra("fans_time", time);
        broadcastManager.sendBroadcast(intent);
    }

    private void sendReleaseFansBroadcast(long fansId, long releaseAdminId) {
        Intent intent = new Intent("com.dornevik.kdt.activity.talk.TalkInfoFragment.ACTION_RELEASE_FANS");
        intent.putExtra("fans_id", fansId);
        intent.putExtra("admin_id", releaseAdminId);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * True only when the talk screen is visible and its current fan id equals fansId.
     */
    private boolean isViewingFans(long fansId) {
        return TalkState.isTalkVisible() && TalkState.getCurrentFansId() == fansId;
    }

    /**
     * Every message is saved. The detail broadcast goes out whenever the talk screen is visible,
     * whichever fan it shows, so the receiving fragment must match the fan itself.
     */
    private void saveAndBroadcastMessage(DialoguesItem dialoguesItem) {
        TalkDataManager.getInstance().saveMessage(dialoguesItem);
        if (TalkState.isTalkVisible()) {
            Intent intent = new Intent("com.dornevik.kdt.activity.talk.TalkDetailFragment.RECEIVE_MESSAGE");
            intent.putExtra("DialoguesItem", dialoguesItem);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Does nothing until a read thread has been created at least once. stopped is set first so the
     * loop exits on its next check rather than reading again. If any close step throws, the socket
     * is still closed directly. The thread is interrupted in either case.
     */
    private void closeSocket() {
        if (readThread != null) {
            LogUtil.log("socket state", "关闭socket");
            stopped = true;
            try {
                if (socket != null && !socket.isClosed()) {
                    // After shutdownInput a pending or later readLine sees end of stream and
                    // returns null, so the loop breaks instead of waiting for the timeout.
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    reader.close();
                    writer.close();
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            readThread.interrupt();
        }
    }

    /**
     * Runs on readThread and uses the outer service's socket, reader, writer and flags directly.
     */
    class ReadLoop implements Runnable {
        /**
         * Holds the most recent line read, which is logged before it is handled.
         */
        private String lastLine;

        @Override
        public void run() {
            connectSocket();
            // If the connect failed, the thread ends here and the read loop never starts.
            if (!socket.isConnected()) {
                return;
            }
            // the connect message carries the session token, so it is not logged
            if (writeLine(connectMessage.toString())) {
                LogUtil.log("SocketClientService", "connect message sent");
            }
            // Because of the one-second read timeout, both exit conditions are rechecked at least
            // once per second while the connection is idle.
            while (!stopped && readThread == Thread.currentThread()) {
                if (!socket.isClosed() && socket.isConnected()
                        && !socket.isInputShutdown()) {
                    try {
                        if (reader != null) {
                            BufferedReader bufferedReader = reader;
                            // null means the server closed the stream or input was shut down by
                            // closeSocket; either ends the loop.
                            if ((lastLine = bufferedReader.readLine()) != null) {
                                LogUtil.log("SocketClientService", lastLine);
                                handleServerMessage(lastLine);
                            } else {
                                break;
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        // no data within the read timeout, keep waiting
                    } catch (IOException e) {
                        // Any other read error, such as the socket being closed underneath the
                        // reader, ends the loop after the trace is printed.
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
    }

}
