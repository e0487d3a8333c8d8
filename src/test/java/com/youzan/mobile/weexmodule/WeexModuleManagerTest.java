/*
 * Exercises the Weex modules that the start registers with WXSDKEngine. Each test creates module
 * instances the way the engine would for a page, then calls them with one recording callback.
 * Answers land in a shared list in arrival order, and the assertions index into that list. Gateway
 * calls through the carmen module are asynchronous and are awaited. The cache, config and logger
 * calls are checked right after each call. One test covers the sign-in state from logged out to
 * logged in, several gateway answers, and a few refused calls.
 */
package com.youzan.mobile.weexmodule;

import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.weexmodule.module.ZanAccountModule;
import com.youzan.mobile.weexmodule.module.ZanCarmenModule;
import com.youzan.mobile.weexmodule.module.ZanConfigCenterModule;
import com.youzan.mobile.weexmodule.module.ZanLoggerModule;
import com.youzan.mobile.weexmodule.module.ZanNavigatorModule;
import com.youzan.mobile.weexmodule.module.ZanNotificationModule;
import com.youzan.mobile.weexmodule.module.ZanTrackModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalShopServer;

/**
 * The Weex business modules that the start registers (WeexModuleManager.init), called as a page's
 * script calls them: the gateway through zwm-carmen against the local server, the sign-in state
 * through zwm-account.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexModuleManagerTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer(server);
    }

    /** What the page's callback gets, in order. */
    private final List<JSONObject> answers = new ArrayList<>();
    /**
     * Both invoke paths record the same way; each answer is cast to JSONObject, so a module
     * answering anything else would fail the test with a ClassCastException.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add((JSONObject) data);
        }
    };

    /** The module the engine makes for a page's require("name"). */
    private static <T extends WXModule> T module(String name, Class<T> type, Activity page) throws Exception {
        // Looks up the class registered under the name and builds it through its no-argument
        // constructor, as the engine does for require; an unregistered name makes getModuleClass
        // yield null here.
        T module = type.cast(WXSDKEngine.getModuleClass(name).getDeclaredConstructor().newInstance());
        // Modules reach their page through this field, so it is set to an instance built on the
        // test activity.
        module.mWXSDKInstance = new WXSDKInstance(page);
        return module;
    }

    private JSONObject carmenGet(ZanCarmenModule carmen, String call) {
        // Remembers the answer count so the first answer added after this call is the one
        // returned; this holds only while one gateway call is in flight at a time.
        int before = answers.size();
        carmen.get(JSON.parseObject(call), callback);
        waitFor(() -> answers.size() > before);
        return answers.get(before);
    }

    @Test
    public void aPageCallsTheGatewayAndReadsTheSignInThroughTheRegisteredModules() throws Exception {
        // The names a page script requires and the module classes they must resolve to.
        assertEquals(ZanNavigatorModule.class, WXSDKEngine.getModuleClass("zwm-navigator"));
        assertEquals(ZanConfigCenterModule.class, WXSDKEngine.getModuleClass("zwm-config"));
        assertEquals(ZanLoggerModule.class, WXSDKEngine.getModuleClass("zwm-logger"));
        assertEquals(ZanNotificationModule.class, WXSDKEngine.getModuleClass("zwm-notification"));
        assertEquals(ZanTrackModule.class, WXSDKEngine.getModuleClass("zwm-track"));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        ZanAccountModule account = module("zwm-account", ZanAccountModule.class, page);
        account.isLogin(callback);
        // Index 0 is the first answer ever recorded: not signed in yet.
        assertEquals(Boolean.FALSE, answers.get(0).get("data"));

        signIn(server);
        account.isLogin(callback);
        assertEquals(Boolean.TRUE, answers.get(1).get("data"));

        ZanCarmenModule carmen = module("zwm-carmen", ZanCarmenModule.class, page);
        // The first page of up to 20 member cards; the seeded shop has two, and the first belongs
        // to the signed-in shop.
        JSONObject cards = carmenGet(carmen, "{\"url\":\"kdt.membercards/1.0.0/get\",\"params\":{\"page_no\":1,\"page_size\":20}}");
        assertTrue(cards.getBooleanValue("success"));
        JSONObject data = cards.getJSONObject("data");
        assertEquals(2, data.getIntValue("total"));
        assertEquals("Tea Club", data.getJSONArray("membercards").getJSONObject(0).getString("name"));
        assertEquals(30001L, data.getJSONArray("membercards").getJSONObject(0).getLongValue("kdt_id"));

        // a service the gateway doesn't have answers its error; a call without a url is refused
        JSONObject unknown = carmenGet(carmen, "{\"url\":\"kdt.nothing/1.0.0/get\",\"params\":{\"a\":1}}");
        // An unknown service comes back as success false with the server's message, rather than as
        // an exception.
        assertFalse(unknown.getBooleanValue("success"));
        assertEquals("no such service: kdt.nothing/1.0.0/get", unknown.getString("message"));
        JSONObject noUrl = carmenGet(carmen, "{\"params\":{\"a\":1}}");
        assertFalse(noUrl.getBooleanValue("success"));
        assertEquals("参数不能为空", noUrl.getString("message"));

        // each call answers its callback once: a cache miss, a config read without a bundle, a log line
        int before = answers.size();
        carmen.cacheForURL(null, JSON.parseObject("{\"url\":\"kdt.nothing/1.0.0/get\",\"params\":{\"a\":1}}"), callback);
        assertEquals(before + 1, answers.size());
        assertFalse(answers.get(before).getBooleanValue("success"));
        // An empty bundle name is refused with a message, even though a key is given.
        module("zwm-config", ZanConfigCenterModule.class, page).get("", "key", callback);
        assertEquals(before + 2, answers.size());
        assertEquals("模块key不能为空", answers.get(before + 1).getString("message"));
        ZanLoggerModule logger = module("zwm-logger", ZanLoggerModule.class, page);
        logger.i("opened", callback);
        assertEquals(before + 3, answers.size());
        assertEquals(Boolean.TRUE, answers.get(before + 2).get("data"));
        // Empty log text is refused; non-empty text gets data true.
        logger.w("", callback);
        assertEquals(before + 4, answers.size());
        assertFalse(answers.get(before + 3).getBooleanValue("success"));
    }
}
