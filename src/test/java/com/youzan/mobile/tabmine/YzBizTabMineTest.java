package com.youzan.mobile.tabmine;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localserver.LocalShopServer;

/** The mine tab (wsc://main/tab?tab=mine): the signed-in account and the chosen shop, through the app's hooks; the server's menus. */
@RunWith(RobolectricTestRunner.class)
public class YzBizTabMineTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        for (int i = 0; ; i++) {
            try {
                server = SignedInShop.startServer();
                return;
            } catch (java.net.BindException e) {
                // the server's IM socket port is fixed; another run on this machine may hold it
                if (i == 120) throw e;
                Thread.sleep(2000);
            }
        }
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void theMineTabShowsTheAccountAndTheChosenShop() {
        signIn(server);
        TabMainActivity main = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=mine")));
        waitFor(() -> texts(main).containsAll(List.of(SignedInShop.PHONE, "Lin's Tea House", "30001", "设置")));
        // the server's menus for the online shop, and the shop's paid service until its end
        waitFor(() -> texts(main).containsAll(List.of("店铺管理", "我的收入", "门店管理", "店铺检测", "2027-06-30 到期")));
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && TabMainActivity.TAB_CONTENT_MORE.equals(f.getTag())) shown = f;
        }
        assertEquals(YzBizTabMineFragment.class, shown.getClass());
    }
}
