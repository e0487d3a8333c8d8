package com.youzan.mobile.zanstore.weex;

import static com.dornevik.kdt.SignedInShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXModule;
import com.youzan.weex.ui.ZWeexActivity;

import localserver.LocalShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The app store's Weex pages as the app sets them up at start: a page opened the way the customer
 * detail opens the prepaid record lands in the Weex container with its parameters (which, with no
 * Weex config list served here, reports that it finds no config for the page), and the store's
 * permission module, which the page's script calls, answers from the staff's permissions in the
 * chosen shop.
 */
@RunWith(RobolectricTestRunner.class)
public class ZanStoreWeexTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the IM socket's fixed port may still be held by another run on this machine
        for (int i = 0; ; i++) {
            try {
                server = com.dornevik.kdt.SignedInShop.startServer();
                return;
            } catch (java.net.BindException e) {
                if (i > 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        com.dornevik.kdt.SignedInShop.stopServer(server);
    }

    @Test
    public void storePageOpensInTheWeexContainerAndItsPermissionModuleAnswers() throws Exception {
        signIn(server);
        JSONObject params = new JSONObject();
        params.put("yz_uid", 5501);
        params.put("member_phone", "13900000001");
        String page = "https://weex.shop.example/fe-assets/assets-weex/wsc/phone/prepaid-record/app.html";
        // from a screen, as the customer detail's balance row does
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ZanStoreWeexUtils.INSTANCE.getInstance().openWeexPage(screen, page, params);
        Intent opened = next();
        assertEquals("youzan://store/weex", opened.getDataString());
        JSONObject data = JSON.parseObject(opened.getStringExtra("EXTRA_DATA")).getJSONObject("params");
        assertEquals(page, data.getString("url"));
        assertEquals("13900000001", data.getString("member_phone"));
        assertEquals(ZWeexActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(opened, 0).activityInfo.name);
        ZWeexActivity container = open(ZWeexActivity.class, opened);
        // no Weex config list is served here (weex.config/2.0.0/list), so the container says so
        assertEquals(java.util.Arrays.asList("页面加载失败（-2）：can not locate config"), texts(container));

        // the store page's script asks yzStorePermModule.hasPermission({id}) of the menu groups
        Class<? extends WXModule> type = WXSDKEngine.getModuleClass("yzStorePermModule");
        WXModule module = type.newInstance();
        Method hasPermission = type.getMethod("hasPermission", JSONObject.class);
        waitFor(() -> ask(module, hasPermission, "{\"id\":11}"));
        assertFalse(ask(module, hasPermission, "{\"id\":99}"));
        assertFalse("no id is no permission", ask(module, hasPermission, "{\"id\":\"orders\"}"));
    }

    private static boolean ask(WXModule module, Method method, String json) {
        try {
            return (Boolean) method.invoke(module, JSON.parseObject(json));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
