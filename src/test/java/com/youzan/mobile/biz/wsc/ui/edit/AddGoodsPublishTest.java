/*
 * Drives a signed-in shop under Robolectric against one local server shared by the class. The
 * goods list's publish button yields an intent for the create link, and the editor opened with it
 * is filled with a name, a price, a stock and one generated photo, then saved for sale; the list
 * opened again must show the goods and its price. The same intent then opens a second editor whose
 * depot button saves another goods. The list shows that goods only after its status filter is
 * switched to the in-store option. Both halves use the one server, so the second list already
 * holds the first goods.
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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import localserver.LocalShopServer;

/** With the new editor off, the publish button of the goods list opens the wsc editor, which adds a new goods. */
@RunWith(RobolectricTestRunner.class)
public class AddGoodsPublishTest {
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
    public void publishButtonAddsGoods() throws Exception {
        // Signing in comes first, because every screen opened after it reads the shop from this
        // server.
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        // "陶瓷咖啡杯" is a goods the server already holds; once it is shown, the list has loaded and
        // its publish button can be used.
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));

        list.findViewById(R.id.goods_publish).performClick();
        // Runs the work the click queued on the main looper before next() is read as the started
        // intent.
        idle();
        Intent add = next();
        // The intent is checked here because both editors below are opened with this same object.
        assertEquals("wsc://goods/create", add.getDataString());
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        Activity editor = open(AddGoodsActivity.class, add);
        // The price input belongs to the editor's form; typing starts only once it exists.
        waitFor(() -> editor.findViewById(R.id.item_no_sku_price_input) != null);
        ((EditText) editor.findViewById(R.id.goods_name_edit_view)).setText("手冲壶");
        ((EditText) editor.findViewById(R.id.item_no_sku_price_input)).setText("128.00");
        ((EditText) editor.findViewById(R.id.item_no_sku_num_input)).setText("12");
        // the picture picker answers with one photo
        File photo = new File(editor.getCacheDir(), "kettle.png");
        // A real 60×60 grey PNG is written, so the path handed back names a file that decodes as
        // an image.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One path under "selected_urls", passed straight to onActivityResult with the editor's
        // REQUEST_CODE and RESULT_OK, stands in place of the picker's answer.
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        ((AddGoodsActivity) editor).onActivityResult(AddGoodsActivity.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_urls", chosen));
        idle();
        // The sale button raises a confirmation dialog; its confirm text is clicked in the latest
        // dialog's view.
        editor.findViewById(R.id.sale_goods_button).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        // The editor finishing is what shows that the save went through before the list is opened
        // again.
        waitFor(editor::isFinishing);

        Activity again = openLink("wsc://goods/main", ItemListActivity.class);
        // The list shows the typed "128.00" with the "¥ " prefix, and both texts must appear
        // together.
        waitFor(() -> texts(again).contains("手冲壶") && texts(again).contains("¥ 128.00"));

        // the depot button adds the next goods to the warehouse, which the list's status filter shows
        Activity depot = open(AddGoodsActivity.class, add);
        waitFor(() -> depot.findViewById(R.id.item_no_sku_price_input) != null);
        ((EditText) depot.findViewById(R.id.goods_name_edit_view)).setText("咖啡滤纸");
        ((EditText) depot.findViewById(R.id.item_no_sku_price_input)).setText("18.00");
        ((EditText) depot.findViewById(R.id.item_no_sku_num_input)).setText("40");
        ((AddGoodsActivity) depot).onActivityResult(AddGoodsActivity.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_urls", chosen));
        idle();
        // The depot button is used instead of the sale button, so this goods must be missing from
        // the list's default view.
        depot.findViewById(R.id.depot_goods_button).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), depot.getString(R.string.item_sdk_confirm));
        waitFor(depot::isFinishing);
        Activity stock = openLink("wsc://goods/main", ItemListActivity.class);
        // Texts are searched only inside the list content, so labels in the filter panel cannot
        // satisfy the checks.
        View goods = stock.findViewById(R.id.goods_list_content);
        waitFor(() -> texts(goods).contains("手冲壶"));
        // The status button opens the filter panel; its in-store label is awaited before it is
        // clicked.
        stock.findViewById(R.id.goods_status).performClick();
        View panel = stock.findViewById(R.id.goods_groups_container);
        waitFor(() -> texts(panel).contains(stock.getString(R.string.item_sdk_retail_goods_in_store)));
        clickText(panel, stock.getString(R.string.item_sdk_retail_goods_in_store));
        // "手摇磨豆机" is not created by this test, so it comes from the server's in-store data; once
        // it shows, the filtered list has loaded and the new goods can be checked.
        waitFor(() -> texts(goods).contains("手摇磨豆机"));
        assertTrue(texts(goods).contains("咖啡滤纸"));
    }
}
