package com.youzan.mobile.biz.common.weex;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.overview.callback.ActionClickSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.weex.ui.ZWeexActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

/**
 * A workbench app whose link is a goods Weex page (youzan://skuweex/container?url=...) opens that page in the
 * goods Weex container; the goods promotion page is refused while the config centre's promotion switch is off.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsWeexActionTest {
    private static final String PAGES = "https://weex.shop.example/weex/MobileItemSDK-Weex/";
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void goodsWeexLinksOpenTheContainerButPromotionIsRefusedWhileSwitchedOff() {
        signIn(server);
        TabMainActivity main = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        idle();

        // a goods page: the Weex container with the page's url under "params"
        assertTrue(ActionClickSupport.doAction(main, "function", "youzan://skuweex/container?url=" + PAGES + "goods-stock.html", true, 0, null));
        Intent page = next();
        assertEquals("youzan://skuweex/container", page.getDataString());
        JsonObject params = new JsonParser().parse(page.getStringExtra("EXTRA_DATA")).getAsJsonObject().getAsJsonObject("params");
        assertEquals(PAGES + "goods-stock.html", params.get("url").getAsString());
        assertEquals(ZWeexActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0).activityInfo.name);

        // the goods promotion page: the config centre holds no switch, so it stays closed with a tip
        ShadowToast.reset();
        assertTrue(ActionClickSupport.doAction(main, "function", "youzan://skuweex/container?url=" + PAGES + "goods-review.html", true, 1, null));
        idle();
        assertNull(next());
        assertTrue(SignedInShop.texts(ShadowToast.getLatestToast().getView()).contains("商品推广暂未开放"));
    }
}
