/*
 * Checks that the editor refuses to publish a new goods that has a name and a price but no
 * picture. The save must show the missing-picture tip in a dialog and leave the editor open. A
 * keyword search then must list a known existing goods but not the new name, showing nothing
 * reached the shop server.
 */
package com.youzan.mobile.biz.common.module.edit;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.biz.common.ui.list.ItemSearchActivity;
import com.youzan.wantui.widget.input.TitleEditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalShopServer;

/** The new goods editor refuses to publish a new goods without a picture, and the server gets nothing. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditNoPictureTest {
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

    @Test
    public void newGoodsWithoutPictureIsRefused() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));

        // the editor for a new goods, as the goods code opens it
        GoodsEditUtils.INSTANCE.openGoodsEditPage(list, 0L, 0L, -1);
        Activity editor = open(GoodsEditActivity.class, next());
        ((TitleEditText) editor.findViewById(R.id.goodsNameInputTet)).getEditText().setText("冷萃咖啡");
        ((TitleEditText) editor.findViewById(R.id.goodsPriceInput)).getEditText().setText("25.00");
        editor.findViewById(R.id.goodsEditSaveBtn).performClick();
        // Lets the save click's queued work run, so that the latest dialog is the one it raised.
        idle();

        // the tip, and no confirmation to save
        String tip = editor.getString(R.string.item_sdk_please_add_at_least_one_pic);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(tip));
        // An editor still open after the save attempt shows that no save went through.
        assertFalse(editor.isFinishing());

        // read back: the server holds no such goods
        ItemSearchActivity search = open(ItemSearchActivity.class, new Intent());
        android.widget.EditText input = search.findViewById(R.id.search_input);
        input.setText("咖啡");
        // The search runs through the keyboard's search action, the same entry a user would take.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Waiting for a known matching goods proves the results have loaded. Without it, the
        // absence check below could pass simply because the list was still empty.
        waitFor(() -> texts(search).contains("手冲咖啡豆 250g"));
        assertFalse(texts(search).contains("冷萃咖啡"));
    }
}
