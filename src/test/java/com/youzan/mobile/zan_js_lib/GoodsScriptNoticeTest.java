package com.youzan.mobile.zan_js_lib;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.zan_js_lib.callback.ExecutorCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

/**
 * The goods script that ZanJSManager loads from the config centre and runs: the goods list's review notice is the text
 * its goodsManageNoticeTip makes of the shop's review counts (one good of the seed is under review), not the list's own
 * fallback text.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsScriptNoticeTest {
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
    public void theGoodsListShowsTheScriptsReviewNotice() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        View bar = list.findViewById(R.id.noticeBar);
        TextView text = bar.findViewById(R.id.tv_notice_text);
        waitFor(() -> bar.getVisibility() == View.VISIBLE && text.getText().length() > 0);
        assertEquals("1件商品审核中，0件商品审核未通过", text.getText().toString());

        // two scripts started together on one manager (the list's notice and the goods editor's quick-publish
        // question): each answer reaches its own caller
        Object[] answers = new Object[2];
        ZanJSManager js = ZanJSManager.Companion.getInstance("com.youzan.goods.js");
        String url = "https://weex.shop.example/mobile/js-goods/goods.html";
        js.execute(String.class, "com.youzan.goods.js", url, "goodsManageNoticeTip", new ExecutorCallback<String>() {
            @Override public void onSuccess(String result) { answers[0] = result; }
            @Override public void onError(Throwable e) { answers[0] = e; }
        }, 2, 1);
        js.execute(Boolean.class, "com.youzan.goods.js", url, "enableQuickPublish", new ExecutorCallback<Boolean>() {
            @Override public void onSuccess(Boolean result) { answers[1] = result; }
            @Override public void onError(Throwable e) { answers[1] = e; }
        });
        waitFor(() -> answers[0] != null && answers[1] != null);
        assertEquals("2件商品审核中，1件商品审核未通过", answers[0]);
        assertEquals(true, answers[1]);
    }
}
