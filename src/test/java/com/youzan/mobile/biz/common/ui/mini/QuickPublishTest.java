/*
 * Publishes a goods in the quick editor and then edits it there again, checking each save through
 * the goods list the local server returns. The test signs in with shop index 1, taps the list's
 * publish button, and fills title, price and stock in AddGoodsActivity before saving. The list,
 * opened afresh, must show the new title and price. Tapping that row must send an ACTION_EDIT
 * intent, which reopens the quick editor with the saved title. A changed title must then replace
 * the old one in the list.
 */
package com.youzan.mobile.biz.common.ui.mini;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.biz.wsc.ui.edit.AddGoodsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

/**
 * Quick publish: in a shop whose staff rights follow its permission version, the goods script
 * (enableQuickPublish, isShowQuickPublish) opens a new goods and a plain one in the quick editor,
 * which saves through the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPublishTest {
    /**
     * Shared by the class; started once before the tests and stopped after them.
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
    public void goodsPublishedAndEditedInQuickEditor() {
        // the second shop, "Lin's Bakery", is a WeChat mall shop under its permission version
        signIn(server, 1);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));
        // The intent this click starts is taken by next() and used to launch the editor.
        list.findViewById(R.id.goods_publish).performClick();
        Activity editor = open(AddGoodsActivity.class, next());
        // The quick layout's title field may not exist right after launch, so the test waits for
        // it before touching any field.
        waitFor(() -> editor.findViewById(R.id.mini_edit_title) != null);
        // The item_no_sku_price_input view being absent shows that the quick layout, not the other
        // one, was inflated.
        assertNull(editor.findViewById(R.id.item_no_sku_price_input));

        ((EditText) editor.findViewById(R.id.mini_edit_title)).setText("滤纸 100 张");
        ((EditText) editor.findViewById(R.id.mini_edit_price)).setText("15.00");
        ((EditText) editor.findViewById(R.id.mini_edit_stock)).setText("50");
        editor.findViewById(R.id.mini_edit_save).performClick();
        // The editor finishing marks the save as done before the list is read back.
        waitFor(editor::isFinishing);

        Activity again = openLink("wsc://goods/main", ItemListActivity.class);
        // Both must show: the title proves the goods was created, and "¥ 15.00" is the list's form
        // of the entered price 15.00.
        waitFor(() -> texts(again).contains("滤纸 100 张") && texts(again).contains("¥ 15.00"));

        // the goods just published is plain: the script opens it in the quick editor again
        clickText(again.findViewById(R.id.goods_list_content), "滤纸 100 张");
        Intent edit = next();
        // ACTION_EDIT shows that the row tap chose editing the existing goods rather than
        // publishing a new one.
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        Activity reopened = open(AddGoodsActivity.class, edit);
        // Waits until the title field holds the saved title, so the goods has loaded before its
        // title is overwritten.
        waitFor(() -> reopened.findViewById(R.id.mini_edit_title) != null
                && "滤纸 100 张".equals(((EditText) reopened.findViewById(R.id.mini_edit_title)).getText().toString()));
        ((EditText) reopened.findViewById(R.id.mini_edit_title)).setText("滤纸 200 张");
        reopened.findViewById(R.id.mini_edit_save).performClick();
        waitFor(reopened::isFinishing);

        Activity last = openLink("wsc://goods/main", ItemListActivity.class);
        // The new title present and the old one gone show that the edit changed the same goods
        // instead of adding a second one.
        waitFor(() -> texts(last).contains("滤纸 200 张") && !texts(last).contains("滤纸 100 张"));
    }
}
