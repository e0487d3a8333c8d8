package com.youzan.mobile.live;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.medium.module.weex.extend.YouzanLiveWeexModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalShopServer;

/**
 * A live stream started from a Weex page: the page's youzan-live module (registered by
 * WSCWeexManager after sign-in) logs the channel in with the vendor's service (the local server's
 * stand-in); a wrong password is refused and opens nothing, the right one opens the live room
 * (youzan://live/main), which joins the channel's chat, shows its title and online viewers, and
 * shows a sent message when the room hands it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ZanLiveActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer(server);
    }

    private static JSONObject startLive(YouzanLiveWeexModule module, String password) {
        JSONObject params = new JSONObject();
        params.put(YouzanLiveWeexModule.KEY_CHANNEL_ID, "2180001");
        params.put(YouzanLiveWeexModule.KEY_PASSWORD, password);
        params.put(YouzanLiveWeexModule.KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        params.put(YouzanLiveWeexModule.KEY_DEFINITION, 1);
        AtomicReference<Object> result = new AtomicReference<>();
        module.startLive(params, new JSCallback() {
            @Override
            public void invoke(Object data) {
                result.set(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                result.set(data);
            }
        });
        waitFor(() -> result.get() != null);
        return (JSONObject) result.get();
    }

    private static void collect(View view, List<EditText> into) {
        if (view instanceof EditText) into.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void theWeexPageLogsTheChannelInAndItsLiveRoomChats() throws Exception {
        signIn(server);
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        YouzanLiveWeexModule module = (YouzanLiveWeexModule) WXSDKEngine.getModuleClass("youzan-live")
                .getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = new WXSDKInstance(page);

        // a wrong password: the server's refusal comes back to the page, and no room opens
        JSONObject refused = startLive(module, "tea2025");
        assertEquals("0", refused.getString("success"));
        assertEquals("Wrong channel number or password", refused.getString("msg"));
        assertNull(next());

        JSONObject ok = startLive(module, "tea2026");
        assertEquals("1", ok.getString("success"));
        waitFor(() -> peekNext() != null);
        Intent intent = next();
        assertEquals("youzan://live/main", intent.getDataString());
        assertEquals("2180001", intent.getStringExtra("channelId"));

        ZanLiveActivity room = open(ZanLiveActivity.class, intent);
        // the channel's title, and its two viewers with the anchor now in the room
        waitFor(() -> texts(room).contains("Spring tea tasting") && texts(room).contains("3"));

        // the room's message box (the last text box; the first holds the title) and its send button
        List<EditText> boxes = new ArrayList<>();
        collect(room.getWindow().getDecorView(), boxes);
        boxes.get(boxes.size() - 1).setText("Hello everyone");
        clickText(room.getWindow().getDecorView(), "\u53d1\u9001");
        waitFor(() -> texts(room).contains("Tea House  Hello everyone"));

        // no camera here: starting the stream shows so
        clickText(room.getWindow().getDecorView(), "\u5f00\u59cb\u76f4\u64ad");
        waitFor(() -> texts(room).contains("\u6ca1\u6709\u53ef\u7528\u7684\u6444\u50cf\u5934"));
        // closing asks first, then leaves the room
        clickText(room.getWindow().getDecorView(), "\u7ed3\u675f\u76f4\u64ad");
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(room.isFinishing());
    }
}
