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
    }
}
