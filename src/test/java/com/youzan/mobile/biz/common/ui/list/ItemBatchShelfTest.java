/*
 * Drives the goods list's batch mode against the local server. The mug is checked and taken off
 * the shelf, then the grinder is checked and deleted under the in-store filter. Before the list
 * opens, the test waits until GoodsPermCheck grants both display change and online-goods deletion.
 * batchMode opens batch mode from the bar's menu, pick applies a filter, titles narrows texts to
 * seed titles, and sorted orders them. The list the server then returns confirms each change.
 */
package com.youzan.mobile.biz.common.ui.list;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.utils.GoodsPermCheck;
import com.youzan.wantui.widget.YZNavigationBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import localserver.LocalShopServer;

/**
 * The goods list's batch mode ("批量管理" in the bar's more menu): goods checked and taken off the
 * shelf, then deleted, as the shop admin's menu permissions (youzan.rig.menu) allow; the server
 * keeps both, as the list's filters show.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemBatchShelfTest {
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
    public void batchOffShelfAndDeleteAreKept() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        // the staff menus that the shop choice fetched
        waitFor(() -> GoodsPermCheck.INSTANCE.canChangeDisplay() && GoodsPermCheck.INSTANCE.canDeleteOnlineGoods());

        // Opened only after the permission wait above, so the list is built with both rights
        // already granted.
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        View goods = list.findViewById(R.id.goods_list_content);
        waitFor(() -> texts(goods).contains("陶瓷咖啡杯"));

        // batch mode from the bar's more menu, the cup checked and taken off the shelf
        batchMode(list);
        // In batch mode the test relies on a title tap checking that row instead of opening an
        // editor.
        clickText(goods, "陶瓷咖啡杯");
        SignedInShop.idle();
        list.findViewById(R.id.goods_off_shelf).performClick();
        // Waits on the seed titles only, so that another text containing the mug's name cannot
        // keep the wait going.
        waitFor(() -> !titles(goods).contains("陶瓷咖啡杯"));
        assertEquals(Arrays.asList("手冲咖啡豆 250g"), titles(goods));

        // in the warehouse now, beside the grinder; the grinder deleted from there
        pick(list, R.id.goods_status, list.getString(R.string.item_sdk_retail_goods_in_store));
        // Two titles here: the grinder, which was already in store, and the mug just taken off the
        // shelf.
        waitFor(() -> titles(goods).size() == 2);
        // Sorted first, so the check does not depend on the order in which the server lists the
        // two goods.
        assertEquals(Arrays.asList("手摇磨豆机", "陶瓷咖啡杯"), sorted(titles(goods)));
        clickText(goods, "手摇磨豆机");
        SignedInShop.idle();
        list.findViewById(R.id.goods_delete).performClick();
        // One title left means the delete has been applied; the assertion then checks that the one
        // left is the mug.
        waitFor(() -> titles(goods).size() == 1);
        assertEquals(Arrays.asList("陶瓷咖啡杯"), titles(goods));
    }

    /** Opens the bar's more menu and picks "批量管理". */
    private static void batchMode(Activity list) {
        // Idles before the tap on the bar's second item and again after it, so the menu dialog has
        // been shown by the time fragments are searched.
        SignedInShop.idle();
        ((YZNavigationBar) list.findViewById(R.id.navBar)).getItemAt(1).getView().performClick();
        SignedInShop.idle();
        // Stays null unless a fragment with a live dialog is found among the top-level fragments
        // or their direct children; if several are found, the last one wins.
        View menu = null;
        for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof DialogFragment && ((DialogFragment) c).getDialog() != null) menu = ((DialogFragment) c).getDialog().getWindow().getDecorView();
            }
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) menu = ((DialogFragment) f).getDialog().getWindow().getDecorView();
        }
        // Fails with a readable message instead of a NullPointerException from clickText.
        if (menu == null) throw new AssertionError("no more menu");
        clickText(menu, "批量管理");
        SignedInShop.idle();
    }

    /**
     * Both the status and the group filter open the same goods_groups_container panel; filter is
     * the id of the view to tap, and row is the text tapped once it appears.
     */
    private static void pick(Activity list, int filter, String row) {
        View panel = list.findViewById(R.id.goods_groups_container);
        SignedInShop.idle();
        list.findViewById(filter).performClick();
        waitFor(() -> texts(panel).contains(row));
        clickText(panel, row);
    }

    /**
     * Same narrowing as in the other list tests: only the four seed titles, in list order.
     */
    private static List<String> titles(View goods) {
        List<String> t = texts(goods);
        t.retainAll(Arrays.asList("手冲咖啡豆 250g", "挂耳咖啡 10 包", "陶瓷咖啡杯", "手摇磨豆机"));
        return t;
    }

    /**
     * The null comparator sorts by natural String order, in place, so the caller's list is changed
     * and returned as the same object.
     */
    private static List<String> sorted(List<String> l) {
        l.sort(null);
        return l;
    }
}
