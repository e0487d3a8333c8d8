/*
 * Opens group management from the goods list, through the bar's second item and its bubble menu.
 * The management screen must list the server's groups with a goods count. A group named "冬季限定" is
 * then added on its own screen. A fresh management screen, opened with the same intent, must list
 * it after the existing groups. The menu helper finds the shown dialog whose window holds a given
 * text.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.wantui.widget.YZNavigationBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import localserver.LocalShopServer;

/** The goods list's "分组管理": the shop's groups with their goods counts, and a new group that the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class GoodsGroupManageTest {
    /**
     * Static, so the class-level start and stop methods share it with the test.
     */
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
    public void groupManagementAddsAGroup() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));

        // "more" in the bar, then "分组管理" in its bubble menu
        ((YZNavigationBar) list.findViewById(R.id.navBar)).getItemAt(1).getView().performClick();
        // The bubble menu is a dialog; its window is searched until one holds the menu text.
        waitFor(() -> menu("分组管理") != null);
        SignedInShop.clickText(menu("分组管理"), "分组管理");
        Intent manageIntent = next();
        // The menu entry's intent must target the management screen; it is kept and used again for
        // the read-back.
        assertEquals(GoodsGroupManageActivity.class.getName(), manageIntent.getComponent().getClassName());
        Activity manage = open(GoodsGroupManageActivity.class, manageIntent);
        waitFor(() -> texts(manage).contains("热销"));
        // "2 件商品" is a group's goods count as the screen shows it, next to the group names.
        assertTrue(texts(manage).containsAll(Arrays.asList("新品", "2 件商品", "热销")));

        // "新建分组": a name, saved
        manage.findViewById(R.id.goods_group_add).performClick();
        Activity add = open(AddGoodsGroupActivity.class, next());
        ((TextView) add.findViewById(R.id.fragment_add_goods_group_groupname)).setText("冬季限定");
        add.findViewById(R.id.fragment_add_goods_group_save).performClick();
        // The add screen finishing shows the group was saved before the list is opened again.
        waitFor(add::isFinishing);

        // read back: the group list opened afresh holds it, with no goods yet
        Activity again = open(GoodsGroupManageActivity.class, manageIntent);
        waitFor(() -> texts(again).contains("冬季限定"));
        // The comparison is on order: the new group must come after the two existing ones.
        assertEquals(Arrays.asList("新品", "热销", "冬季限定"), names(again));
    }

    /**
     * Keeps only the three group names from the list's texts, in their shown order and with any
     * repeats, so counts and other labels do not affect the comparison.
     */
    private static java.util.List<String> names(Activity a) {
        java.util.List<String> t = texts(a.findViewById(R.id.goods_group_list));
        t.retainAll(Arrays.asList("新品", "热销", "冬季限定"));
        return t;
    }

    /** The window of the shown dialog that holds the text. */
    private static View menu(String text) {
        // The shadow's list can include dialogs that are no longer showing, so each is checked
        // with isShowing before its window is searched.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return d.getWindow().getDecorView();
        }
        // Null when no showing dialog holds the text, which lets waitFor keep trying.
        return null;
    }
}
