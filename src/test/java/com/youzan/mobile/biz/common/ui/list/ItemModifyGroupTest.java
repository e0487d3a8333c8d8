package com.youzan.mobile.biz.common.ui.list;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.wantui.widget.YZNavigationBar;
import com.youzan.wantui.widget.BubbleMenuDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import localserver.LocalShopServer;

/**
 * The goods list's batch group change (its batch management's "修改分组", ItemModifyGroupActivity): "新品" added to the batch's goods, which the
 * list's filters then find there, and to no goods outside the batch.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemModifyGroupTest {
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
    public void batchGroupChangeIsKept() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));

        // the list's batch management ("更多" → "批量管理"), the sold-out goods (in "热销" only) ticked, "修改分组"
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        View goods = list.findViewById(R.id.goods_list_content);
        waitFor(() -> texts(goods).contains("陶瓷咖啡杯"));
        ((YZNavigationBar) list.findViewById(R.id.navBar)).getItemAt(1).getView().performClick();
        SignedInShop.idle();
        DialogFragment more = bubble(((FragmentActivity) list).getSupportFragmentManager());
        clickText(more.getDialog().getWindow().getDecorView(), "批量管理");
        pick(list, R.id.goods_status, list.getString(R.string.item_sdk_retail_goods_sold_out));
        waitFor(() -> titles(goods).equals(Arrays.asList("挂耳咖啡 10 包")));
        clickText(goods, "挂耳咖啡 10 包");
        modify(list, "新品");

        // read back through the list: the goods off the shelf (outside the batch) didn't join "新品" ...
        pick(list, R.id.goods_status, list.getString(R.string.item_sdk_retail_goods_in_store));
        waitFor(() -> titles(goods).equals(Arrays.asList("手摇磨豆机")));
        pick(list, R.id.goods_group, "新品");
        waitFor(() -> titles(goods).isEmpty());
        settle();
        assertEquals(Arrays.asList(), titles(goods));

        // ... and the sold-out one is in it now
        pick(list, R.id.goods_status, list.getString(R.string.item_sdk_retail_goods_sold_out));
        waitFor(() -> !titles(goods).isEmpty());
        assertEquals(Arrays.asList("挂耳咖啡 10 包"), titles(goods));

        // a batch of two: "新品" held by both is taken off both; "热销", held by one, stays with that one only
        pick(list, R.id.goods_status, list.getString(R.string.item_sdk_retail_goods_on_sale));
        waitFor(() -> titles(goods).size() == 2);
        clickText(goods, "手冲咖啡豆 250g");
        clickText(goods, "陶瓷咖啡杯");
        modify(list, "新品");
        pick(list, R.id.goods_status, list.getString(R.string.item_sdk_retail_goods_on_sale));
        waitFor(() -> titles(goods).isEmpty());
        settle();
        assertEquals(Arrays.asList(), titles(goods));
        pick(list, R.id.goods_group, "热销");
        waitFor(() -> !titles(goods).isEmpty());
        settle();
        assertEquals(Arrays.asList("手冲咖啡豆 250g"), titles(goods));
    }

    /** The list's "修改分组" for the ticked goods: the screen it opens, the named groups tapped, confirmed. */
    private static void modify(Activity list, String... tapped) {
        while (shadowOf(list).getNextStartedActivity() != null) { }
        list.findViewById(R.id.goods_modify_group).performClick();
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(ItemModifyGroupActivity.class.getName(), sent.getComponent().getClassName());
        Activity modify = open(ItemModifyGroupActivity.class, sent);
        waitFor(() -> texts(modify).contains("热销"));
        settle(); // the batch's goods and their groups load beside the group list
        for (String group : tapped) clickText(modify.getWindow().getDecorView(), group);
        modify.findViewById(R.id.modify_group_confirm).performClick();
        waitFor(modify::isFinishing);
    }

    /** The bubble menu the list's "更多" shows. */
    private static DialogFragment bubble(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof BubbleMenuDialog) return (DialogFragment) f;
            DialogFragment inner = f.isAdded() ? bubble(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** A second for a late answer to show, had it come. */
    private static void settle() {
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Opens a filter of the list and picks a row. */
    private static void pick(Activity list, int filter, String row) {
        View panel = list.findViewById(R.id.goods_groups_container);
        SignedInShop.idle();
        list.findViewById(filter).performClick();
        waitFor(() -> texts(panel).contains(row));
        clickText(panel, row);
    }

    private static List<String> titles(View goods) {
        List<String> t = texts(goods);
        t.retainAll(Arrays.asList("手冲咖啡豆 250g", "挂耳咖啡 10 包", "陶瓷咖啡杯", "手摇磨豆机"));
        return t;
    }
}
