package com.youzan.mobile.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

    private final LinkedList<PolyvChatMessage> messages = new LinkedList<>();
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
    private String title;
    private int orientation;
    private int definition;
    private boolean living;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelId = getIntent().getStringExtra("channelId");
        orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        definition = getIntent().getIntExtra("definition", 0);
        setRequestedOrientation(orientation);
        ZanLiveUtils.INSTANCE.setTransparentStatusBar(this);

        FrameLayout root = new FrameLayout(this);
        rtmpView = new PolyvRTMPView(this);
        root.addView(rtmpView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(this);
        titleView = new EditText(this);
        titleView.setSingleLine(true);
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        onlineView = new TextView(this);
        top.addView(onlineView);
        Button closeButton = new Button(this);
        closeButton.setText(R.string.zan_live_sdk_exit_title);
        top.addView(closeButton);
        panel.addView(top);

        RecyclerView avatarList = new RecyclerView(this);
        avatarList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        avatarAdapter = new ZanLiveAvatarRVAdapter(avatarList, users);
        avatarList.setAdapter(avatarAdapter);
        panel.addView(avatarList);

        statusView = new TextView(this);
        panel.addView(statusView);

        // Newest messages stand at position 0, drawn at the bottom above the input.
        RecyclerView chatList = new RecyclerView(this);
        chatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        chatAdapter = new ZanLiveChatRVAdapter(chatList, messages);
        chatList.setAdapter(chatAdapter);
        panel.addView(chatList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        final EditText input = new EditText(this);
        bottom.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(this);
        sendButton.setText("\u53d1\u9001");
        bottom.addView(sendButton);
        startButton = new Button(this);
        startButton.setText("\u5f00\u59cb\u76f4\u64ad");
        bottom.addView(startButton);
        panel.addView(bottom);
        setContentView(root);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString().trim();
                if (content.isEmpty()) return;
                chatManager.sendChatMessage(content);
                input.setText("");
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ZanLiveUtils.INSTANCE.isThrottled()) toggleLive();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                living = false;
                startButton.setText("\u5f00\u59cb\u76f4\u64ad");
                // 10001: the device has no camera
                statusView.setText(errorReason.getCode() == 10001 ? "\u6ca1\u6709\u53ef\u7528\u7684\u6444\u50cf\u5934"
                        : "\u76f4\u64ad\u5931\u8d25 (" + errorReason.getCode() + ")");
                ZanLiveToastUtils.showToast(ZanLiveActivity.this, statusView.getText().toString());
            }
        });
        rtmpView.setOnLivingStartSuccessListener(new IPolyvRTMPOnLivingStartSuccessListener() {
            @Override
            public void onSuccess() {
                statusView.setText("\u76f4\u64ad\u4e2d");
            }
        });

        joinChat();
    }

    /** Joins the channel's chat room as the anchor; once in, lists the room's online viewers. */
    private void joinChat() {
        PolyvPublishVO publishVO = PolyvRTMPLoginVerify.getPublishVO();
        chatManager.setOnChatManagerListener(new PolyvChatManager.ChatManagerListener() {
            @Override
            public void onLogin(String roomTitle) {
                if (roomTitle == null) {
                    ZanLiveToastUtils.showToast(ZanLiveActivity.this, "\u804a\u5929\u5ba4\u767b\u5f55\u5931\u8d25");
                    return;
                }
                title = roomTitle;
                titleView.setText(roomTitle);
                listUsers = new PolyvIListUsers(channelId, channelId, 1, 20);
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
                if (message.getUser() != null && message.getValues() != null && message.getValues().length > 0) {
                    chatAdapter.addMessage(message);
                }
            }
        });
        chatManager.login(publishVO.getUserId(), channelId, publishVO.getNickname(), getIntent().getStringExtra("avatarUrl"));
    }

    /** Starts the push (renaming the channel first when its title was edited), or stops it. */
    private void toggleLive() {
        if (living) {
            living = false;
            rtmpView.stop();
            startButton.setText("\u5f00\u59cb\u76f4\u64ad");
            statusView.setText("");
            return;
        }
        String edited = titleView.getText().toString().trim();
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
                title = edited;
            } catch (java.io.UnsupportedEncodingException e) {
                ZanLiveUtils.INSTANCE.log("live", e.toString(), true);
            }
        }
        living = true;
        startButton.setText("\u505c\u6b62\u76f4\u64ad");
        rtmpView.startLive(definition, orientation);
    }

    @Override
    protected void onDestroy() {
        chatManager.disconnect();
        if (listUsers != null) listUsers.stopPolling();
        rtmpView.release();
        super.onDestroy();
    }
}
