/*
 * Checks that a group added in the goods editor is saved. The test opens goods 5003 from the list;
 * the group cell already shows "新品". It opens GoodsDetailTagActivity and clicks the "热销" row, then
 * completes, and hands the chooser's result back to the editor. It saves through the confirm
 * dialog and reopens the editor, which must show both groups joined by "；", both before and after
 * the save.
 */
package com.youzan.mobile.biz.common.module.edit;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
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
import android.view.View;
import android.widget.ListView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.biz.wsc.ui.edit.GoodsDetailTagActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalShopServer;

/** The new goods editor's group cell: a group picked in the group chooser is saved with the goods. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditGroupTest {
    /**
     * Started once before the class's test and stopped after it.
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

    /**
     * Opens goods 5003 as the goods code does and returns once the mug's name shows, meaning the
     * goods have loaded; the same helper is used for the read-back.
     */
    private static Activity openEditor(Activity list) {
        GoodsEditUtils.INSTANCE.openGoodsEditPage(list, 5003L, 0L, -1);
        Activity editor = open(GoodsEditActivity.class, next());
        waitFor(() -> texts(editor).contains("陶瓷咖啡杯"));
        return editor;
    }

    @Test
    public void pickedGroupIsSaved() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));
        Activity editor = openEditor(list);
        View groupCell = editor.findViewById(R.id.goodsGroupPickTc);
        // Precondition: the goods starts out in "新品". The later expectation of "新品；热销" depends on
        // this.
        assertEquals(true, texts(groupCell).contains("新品"));

        // the chooser lists the shop's groups; the mug's own group comes first, "热销" is added
        groupCell.performClick();
        Intent request = next();
        GoodsDetailTagActivity chooser = open(GoodsDetailTagActivity.class, request);
        ListView groups = chooser.findViewById(R.id.goods_detail_tag_list);
        waitFor(() -> texts(groups).contains("热销"));
        // Turns the row's text into an adapter position, so the click below reaches the right item
        // even if the list has scrolled.
        int position = rowOf(groups, "热销");
        // performItemClick needs the on-screen child, found by subtracting the first visible
        // position from the adapter position; for example, position 3 with first visible 1 uses
        // child 2.
        groups.performItemClick(groups.getChildAt(position - groups.getFirstVisiblePosition()), position, groups.getItemIdAtPosition(position));
        chooser.findViewById(R.id.complete).performClick();
        // The chooser's result is delivered to the editor by hand, matched to the request it was
        // started with.
        shadowOf(editor).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitFor(() -> texts(groupCell).contains("新品；热销"));

        editor.findViewById(R.id.goodsEditSaveBtn).performClick();
        idle();
        View confirm = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        while (!confirm.isClickable()) confirm = (View) confirm.getParent();
        confirm.performClick();
        waitFor(editor::isFinishing);

        // read back: the editor opened afresh shows the goods in both groups
        Activity again = openEditor(list);
        waitFor(() -> texts(again.findViewById(R.id.goodsGroupPickTc)).contains("新品；热销"));
    }

    /**
     * Scans only the children currently laid out, not the whole adapter, and returns the match's
     * adapter position. If no visible row contains the text, it fails with an AssertionError that
     * lists every text in the list.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getFirstVisiblePosition() + i;
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(list));
    }
}
