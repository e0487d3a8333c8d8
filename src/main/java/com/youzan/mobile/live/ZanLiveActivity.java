/*
 * Runs the anchor's live room. onCreate reads the channel, orientation and definition from the
 * intent, binds the views and listeners, then joins the chat. A successful chat login supplies the
 * room title and starts polling the online viewers every ten seconds; each poll refreshes the
 * avatar list and the count on the UI thread. The start button runs toggleLive, which flips the
 * living flag together with the push. The RTMP error listener resets that flag, and onDestroy
 * tears down the chat, the polling and the camera view.
 */
package com.youzan.mobile.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easefun.polyvsdk.rtmp.chat.PolyvChatManager;
import com.easefun.polyvsdk.rtmp.chat.PolyvChatMessage;
import com.easefun.polyvsdk.rtmp.core.login.PolyvRTMPLoginVerify;
import com.easefun.polyvsdk.rtmp.core.userinterface.PolyvIListUsers;
import com.easefun.polyvsdk.rtmp.core.userinterface.PolyvTitleUpdate;
import com.easefun.polyvsdk.rtmp.core.userinterface.entity.PolyvOnlineUsers;
import com.easefun.polyvsdk.rtmp.core.userinterface.entity.PolyvUser;
import com.easefun.polyvsdk.rtmp.core.userinterface.listener.OnlineUpdateListener;
import com.easefun.polyvsdk.rtmp.core.userinterface.listener.TitleUpdateListener;
import com.easefun.polyvsdk.rtmp.core.video.PolyvRTMPErrorReason;
import com.easefun.polyvsdk.rtmp.core.video.PolyvRTMPView;
import com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnErrorListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.IPolyvRTMPOnLivingStartSuccessListener;
import com.easefun.polyvsdk.rtmp.core.vo.PolyvPublishVO;
import com.youzan.mobile.live.adapter.ZanLiveAvatarRVAdapter;
import com.youzan.mobile.live.adapter.ZanLiveChatRVAdapter;
import com.youzan.mobile.live.util.ZanLiveToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The live room that {@link ZanLiveUtils#openLiveRoom} opens (youzan://live/main) after the channel's
 * login: the camera view, the channel's title (renamed on start when edited), the online viewers'
 * avatars and count, the chat, and the start/stop and close buttons.
 */
public class ZanLiveActivity extends AppCompatActivity {

    /**
     * Handed to the chat adapter at construction; incoming messages go through
     * chatAdapter.addMessage.
     */
    private final LinkedList<PolyvChatMessage> messages = new LinkedList<>();
    /**
     * Cleared and refilled in place on each poll, after which the avatar adapter is notified.
     */
    private final List<PolyvUser> users = new ArrayList<>();
    private final PolyvChatManager chatManager = new PolyvChatManager();
    private PolyvIListUsers listUsers;
    private PolyvRTMPView rtmpView;
    private ZanLiveChatRVAdapter chatAdapter;
    private ZanLiveAvatarRVAdapter avatarAdapter;
    private EditText titleView;
    private TextView onlineView;
    private TextView statusView;
    private Button startButton;
    private String channelId;
    /**
     * Room title from the chat login; it stays null until login succeeds, and toggleLive compares
     * the edited title against it.
     */
    private String title;
    private int orientation;
    private int definition;
    /**
     * Set to true as soon as a start is requested, before the push confirms; a stop or an RTMP
     * error sets it back to false.
     */
    private boolean living;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelId = getIntent().getStringExtra("channelId");
        // The same orientation is later passed to startLive, so the screen and the stream match;
        // portrait is used when the extra is absent.
        orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        definition = getIntent().getIntExtra("definition", 0);
        setRequestedOrientation(orientation);
        ZanLiveUtils.INSTANCE.setTransparentStatusBar(this);

        setContentView(R.layout.zan_live_sdk_activity_room);
        rtmpView = findViewById(R.id.zan_live_sdk_rtmp_view);
        titleView = findViewById(R.id.zan_live_sdk_title);
        onlineView = findViewById(R.id.zan_live_sdk_online);
        statusView = findViewById(R.id.zan_live_sdk_status);
        startButton = findViewById(R.id.zan_live_sdk_start);
        final EditText input = findViewById(R.id.zan_live_sdk_input);
        Button sendButton = findViewById(R.id.zan_live_sdk_send);
        Button closeButton = findViewById(R.id.zan_live_sdk_close);

        RecyclerView avatarList = findViewById(R.id.zan_live_sdk_avatars);
        avatarList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        avatarAdapter = new ZanLiveAvatarRVAdapter(avatarList, users);
        avatarList.setAdapter(avatarAdapter);

        // Newest messages stand at position 0, drawn at the bottom above the input.
        RecyclerView chatList = findViewById(R.id.zan_live_sdk_chat);
        chatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        chatAdapter = new ZanLiveChatRVAdapter(chatList, messages);
        chatList.setAdapter(chatAdapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text that is empty is not sent, and the input is cleared only after a
                // message goes out.
                String content = input.getText().toString().trim();
                if (content.isEmpty()) return;
                chatManager.sendChatMessage(content);
                input.setText("");
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleLive runs only when ZanLiveUtils.isThrottled() returns false, which
                // filters out rapid repeated taps.
                if (!ZanLiveUtils.INSTANCE.isThrottled()) toggleLive();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room closes only on confirm; cancel leaves everything running.
                new ZanLiveExitConfirmDialog().showWithListener(getSupportFragmentManager(), "exit",
                        new ZanLiveExitConfirmDialog.DialogFragmentClickImpl() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
        rtmpView.setOnErrorListener(new IPolyvRTMPOnErrorListener() {
            @Override
            public void onError(PolyvRTMPErrorReason errorReason) {
                ZanLiveUtils.INSTANCE.log("live", "onError " + errorReason.getCode(), true);
                // Resetting the flag and the button label lets the next tap start the push again.
                living = false;
                startButton.setText(R.string.zan_live_sdk_start);
                // 10001: the device has no camera
                statusView.setText(errorReason.getCode() == 10001 ? getString(R.string.zan_live_sdk_no_camera)
                        : getString(R.string.zan_live_sdk_failed, errorReason.getCode()));
                ZanLiveToastUtils.showToast(ZanLiveActivity.this, statusView.getText().toString());
            }
        });
        rtmpView.setOnLivingStartSuccessListener(new IPolyvRTMPOnLivingStartSuccessListener() {
            @Override
            public void onSuccess() {
                // The button already reads stop from toggleLive; only the status changes once the
                // push is confirmed.
                statusView.setText(R.string.zan_live_sdk_living);
            }
        });

        joinChat();
    }

    /** Joins the channel's chat room as the anchor; once in, lists the room's online viewers. */
    private void joinChat() {
        // Read from the login verification done before this screen opened; joinChat and toggleLive
        // both use it for the user id.
        PolyvPublishVO publishVO = PolyvRTMPLoginVerify.getPublishVO();
        chatManager.setOnChatManagerListener(new PolyvChatManager.ChatManagerListener() {
            @Override
            public void onLogin(String roomTitle) {
                // A null title counts as a failed login: a toast is shown, and neither a title nor
                // viewer polling is set up.
                if (roomTitle == null) {
                    ZanLiveToastUtils.showToast(ZanLiveActivity.this, getString(R.string.zan_live_sdk_chat_login_failed));
                    return;
                }
                title = roomTitle;
                titleView.setText(roomTitle);
                listUsers = new PolyvIListUsers(channelId, channelId, 1, 20);
                // Polls every 10 000 ms. Each update is posted to the UI thread before the list
                // and views are touched, and onDestroy stops the polling.
                listUsers.startPolling(10 * 1000, new OnlineUpdateListener() {
                    @Override
                    public void onUpdate(final PolyvOnlineUsers onlineUsers, final int count) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                users.clear();
                                users.addAll(onlineUsers.getUserList());
                                avatarAdapter.notifyDataSetChanged();
                                onlineView.setText(String.valueOf(count));
                            }
                        });
                    }
                });
            }

            @Override
            public void onMessage(PolyvChatMessage message) {
                // Only messages with a user and at least one value reach the chat list; anything
                // else is dropped.
                if (message.getUser() != null && message.getValues() != null && message.getValues().length > 0) {
                    chatAdapter.addMessage(message);
                }
            }
        });
        // The avatar URL comes straight from the intent and may be absent.
        chatManager.login(publishVO.getUserId(), channelId, publishVO.getNickname(), getIntent().getStringExtra("avatarUrl"));
    }

    /** Starts the push (renaming the channel first when its title was edited), or stops it. */
    private void toggleLive() {
        // The stop path also clears the status text.
        if (living) {
            living = false;
            rtmpView.stop();
            startButton.setText(R.string.zan_live_sdk_start);
            statusView.setText("");
            return;
        }
        String edited = titleView.getText().toString().trim();
        // Renames only when login supplied a title and the trimmed edit is non-blank and
        // different. Example: with a title of "Sale", the edit "Sale " trims to equal and is
        // skipped, while "New sale" is sent.
        if (title != null && !TextUtils.isEmpty(edited) && !edited.equals(title)) {
            PolyvPublishVO publishVO = PolyvRTMPLoginVerify.getPublishVO();
            try {
                new PolyvTitleUpdate().updateTitle(channelId, publishVO.getUserId(), publishVO.getAppId(),
                        publishVO.getAppSecret(), edited, new TitleUpdateListener() {
                            @Override
                            public void onTitleUpdate(boolean updated) {
                                ZanLiveUtils.INSTANCE.log("live", "title updated " + updated, !updated);
                            }
                        });
                // The title takes the new text as soon as the request is made, so a later start
                // with the same text does not rename again. The callback only logs the result,
                // flagged as an error when it fails.
                title = edited;
            } catch (java.io.UnsupportedEncodingException e) {
                // On an encoding failure the title stays unchanged, and the push still starts
                // below.
                ZanLiveUtils.INSTANCE.log("live", e.toString(), true);
            }
        }
        // The flag and label change before startLive, and an RTMP error undoes both.
        living = true;
        startButton.setText(R.string.zan_live_sdk_stop);
        rtmpView.startLive(definition, orientation);
    }

    @Override
    protected void onDestroy() {
        chatManager.disconnect();
        // listUsers is null when the chat login never succeeded.
        if (listUsers != null) listUsers.stopPolling();
        // The camera view is released before super.onDestroy.
        rtmpView.release();
        super.onDestroy();
    }
}
