package com.youzan.mobile.biz.common.module.edit;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.wantui.widget.input.TitleEditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalShopServer;

/**
 * The new goods editor at youzan://goods/editnew, opened from a goods' row in a shop that the config
 * gives it, edits the goods' price, and the server keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditSaveTest {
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
    public void editorSavesThePrice() {
        // the sixth shop, "Lin's Coffee Bar", is the one the config's blacklist leaves to the new editor
        signIn(server, 5);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));

        // the mug's row, through the list's gate to the new editor
        clickText(list.findViewById(R.id.goods_list_content), "陶瓷咖啡杯");
        Intent edit = next();
        assertEquals("youzan://goods/editnew", edit.getDataString());
        Activity editor = open(GoodsEditActivity.class, edit);
        TitleEditText price = editor.findViewById(R.id.goodsPriceInput);
        waitFor(() -> texts(editor).contains("陶瓷咖啡杯") && "45.00".equals(price.getEditText().getText().toString()));

        price.getEditText().setText("49.90");
        editor.findViewById(R.id.goodsEditSaveBtn).performClick();
        idle();
        // the confirmation
        String confirm = editor.getString(R.string.item_sdk_confirm);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm);
        waitFor(editor::isFinishing);

        // read back: the list opened afresh shows the new price
        Activity again = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(again).contains("¥ 49.90"));
    }
}
