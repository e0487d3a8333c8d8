/*
 * Edits an existing goods through the wsc editor against a local shop server. A click on a goods
 * list row must start the create link with the edit action. The editor must fill the goods' stored
 * title and price, hide the unconditional-return tip and show no missing-service toast. The title
 * and price are then changed and saved, and the new values are checked in the goods list.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

/** With the new editor off, a goods list row opens the wsc editor, which saves an edited title and price. */
@RunWith(RobolectricTestRunner.class)
public class AddGoodsEditTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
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
    public void rowOpensEditorThatSaves() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));

        clickText(list.findViewById(R.id.goods_list_content), "陶瓷咖啡杯");
        Intent edit = next();
        // Editing reuses the create link; only the intent's action tells it apart from creating.
        assertEquals("wsc://goods/create", edit.getDataString());
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        Activity editor = open(AddGoodsActivity.class, edit);
        EditText title = editor.findViewById(R.id.goods_name_edit_view);
        EditText price = editor.findViewById(R.id.item_no_sku_price_input);
        // Both fields are filled once the goods has loaded; "45.00" is the stored price of this
        // goods.
        waitFor(() -> "陶瓷咖啡杯".equals(title.getText().toString()) && "45.00".equals(price.getText().toString()));
        // no platform shop: no unconditional-return tip; the shop centre's switches come without an error
        waitFor(() -> editor.findViewById(R.id.goods_support_unconditional_return_tip_layout).getVisibility() == View.GONE);
        // Fails if a toast reported this service as missing while the editor loaded.
        assertFalse(ShadowToast.showedToast("no such service: youzan.app.shop.center.config/1.0.0/get"));

        title.setText("白瓷咖啡杯");
        price.setText("39.90");
        editor.findViewById(R.id.confirm_edit).performClick();
        idle();
        // the confirmation
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        // The editor finishing marks the save as done.
        waitFor(editor::isFinishing);

        Activity again = openLink("wsc://goods/main", ItemListActivity.class);
        // The list shows the new title and the new price in its "¥ 39.90" form.
        waitFor(() -> texts(again).contains("白瓷咖啡杯") && texts(again).contains("¥ 39.90"));
    }
}
