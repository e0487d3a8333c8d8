package com.dornevik.kdt.overview.apprevision.page;

import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.overview.apprevision.commonapp.CommonAppItemListAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalShopServer;

/**
 * All apps (wsc://application/list) in edit mode: a common app taken off and a module's app put
 * on, saved with "完成"; the server keeps the shop's choice, which the workbench then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAppsEditTest {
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
    public void editedCommonAppsAreSavedAndShownOnTheWorkbench() {
        signIn(server);
        AppListActivity apps = openLink("wsc://application/list", AppListActivity.class);
        RecyclerView common = apps.findViewById(R.id.rv_app_common);
        RecyclerView modules = apps.findViewById(R.id.rv_app_module);
        waitFor(() -> common.getChildCount() == 5 && texts(modules).contains("门店管理"));
        // the add entry after the four common apps starts the edit mode
        common.getChildAt(4).performClick();
        waitFor(() -> common.getChildCount() == 4);
        // a tap in edit mode takes "优惠券" (the third) off, and puts the module's "会员卡" on
        assertTrue(texts(common.getChildAt(2)).contains("优惠券"));
        common.getChildAt(2).performClick();
        // the screen has room for a few modules: scroll on to the customers' one
        for (int i = 0; i < modules.getAdapter().getItemCount() && !texts(modules).contains("会员卡"); i++) {
            modules.scrollToPosition(i);
            com.dornevik.kdt.SignedInShop.idle();
        }
        clickText(modules, "会员卡");
        waitFor(() -> texts(common).equals(List.of("订单管理", "数据中心", "满减满送", "会员卡")));
        AppListFragment list = (AppListFragment) apps.getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        assertTrue(shadowOf(apps).clickMenuItem(1));
        // the saved list leaves the edit mode
        waitFor(() -> !list.isEditMode());

        TabMainActivity main = open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class));
        // the common apps stand below the shop's figures and the assistant's card: scroll down to them
        RecyclerView cards = main.findViewById(R.id.overview_dynamic_recycler);
        waitFor(() -> {
            for (int i = 0; cards.getAdapter() != null && i < cards.getAdapter().getItemCount() && !texts(main).contains("订单管理"); i++) {
                cards.scrollToPosition(i);
                com.dornevik.kdt.SignedInShop.idle();
            }
            return texts(main).containsAll(List.of("订单管理", "数据中心", "满减满送", "会员卡"));
        });
        assertFalse(texts(main).contains("优惠券"));

        // back in edit mode, a drag moves the first app two places on; a tap right after it, before the
        // grid is laid out again, takes off the app that was tapped ("数据中心"), not another
        common.getChildAt(4).performClick();
        waitFor(() -> common.getChildCount() == 4);
        SignedInShop.idle();
        ((CommonAppItemListAdapter) common.getAdapter()).onItemMove(0, 2);
        assertTrue(texts(common.getChildAt(1)).contains("数据中心"));
        common.getChildAt(1).performClick();
        waitFor(() -> common.getChildCount() == 3);
        assertFalse(texts(common).contains("数据中心"));
        assertTrue(texts(common).contains("满减满送"));
    }

    /** Clicks the nearest clickable view around the text. */
    private static void clickText(View root, String text) {
        View found = clickable(root, text);
        if (found == null) throw new AssertionError("nothing to click around " + text);
        found.performClick();
    }
}
