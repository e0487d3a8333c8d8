package com.dornevik.kdt.medium.module.couponShare;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.dornevik.kdt.R;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import localserver.LocalShopServer;

/**
 * A coupon shared from a Weex page: the page's kd-custom-share module (registered by WSCWeexManager
 * after sign-in) opens the share sheet (ShareFragment) with the customer's channels; the link goes
 * out shortened by the local server; an active channel opens its conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class KDCustomShareModuleTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer(server);
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void theWeexPageOpensTheCouponShareSheetWhoseLinkAndChannelsWork() throws Exception {
        signIn(server);
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        KDCustomShareModule share = (KDCustomShareModule) WXSDKEngine.getModuleClass("kd-custom-share")
                .getDeclaredConstructor().newInstance();
        share.mWXSDKInstance = new WXSDKInstance(page);
        String link = "https://h5.example/wscump/coupon/fetch?alias=abc123";
        JSONObject extras = new JSONObject()
                .put("im_channels_data", "[{\"channel\":\"wsc\",\"isActive\":true,\"message\":\"\",\"conversationId\":\"c-2\"},"
                        + "{\"channel\":\"mmp\",\"isActive\":false,\"message\":\"\"},"
                        + "{\"channel\":\"wechat\",\"isActive\":true,\"recommend\":true,\"message\":\"\"}]")
                .put("user", "{\"avatar\":\"\",\"nickname\":\"Amy\"}")
                .put("wapUrl", link)
                .put("title", "10 off tea")
                .put("isExpired", 0)
                .put("formativeContext", "Take it before Friday");
        share.goToShareView(extras.toString());
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareFragment && sheet.isShowing());
        // the channels stand first in their fixed order, whatever order the page lists them in
        assertEquals(Arrays.asList("小程序客服", "公众号", "商城在线客服", "微信", "QQ好友", "复制链接", "Cancel"),
                texts(sheet.getWindow().getDecorView()));
        GridView grid = sheet.findViewById(R.id.gallery_custom_platform_list_page_grid);

        // the copied link is the server's short link for the coupon page
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> {
            tap(grid, 5);
            return clipboard.getPrimaryClip() != null && !link.contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText());
        });
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("https://"));

        // an inactive channel, and an active one without a conversation, open nothing
        tap(grid, 0);
        tap(grid, 1);
        assertNull(next());
        // the shop's online chat opens the customer's conversation
        tap(grid, 2);
        Intent chat = next();
        assertEquals("youzan://im/conversation", chat.getDataString());
        assertEquals("c-2", chat.getStringExtra("conversationId"));
        assertEquals("Amy", chat.getStringExtra("title"));

        // a customer with the shop's online chat only: the sheet shows it first, and it opens the conversation
        share.goToShareView(extras.put("im_channels_data",
                "[{\"channel\":\"wsc\",\"isActive\":true,\"message\":\"\",\"conversationId\":\"c-2\"}]").toString());
        idle();
        Dialog wscOnly = ShadowDialog.getLatestDialog();
        assertTrue(wscOnly != sheet && wscOnly.isShowing());
        assertEquals(Arrays.asList("商城在线客服", "微信", "QQ好友", "复制链接", "Cancel"), texts(wscOnly.getWindow().getDecorView()));
        tap(wscOnly.findViewById(R.id.gallery_custom_platform_list_page_grid), 0);
        Intent wscChat = next();
        assertEquals("youzan://im/conversation", wscChat.getDataString());
        assertEquals("c-2", wscChat.getStringExtra("conversationId"));
    }
}
