/*
 * Walks one goods from the shop's goods list through the editor and its SKU screen to a saved
 * price, then drives the one-SKU dialog on its own. A single local server is shared by the class,
 * and signIn must come before any screen is opened. Each screen is reached through the Intent that
 * the previous tap produced, taken with next and then opened. The list's final price can only be
 * checked after the editor's save has reached the server and finished the editor.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.tap;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.goods.ui.GoodsSkuEditDialog;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.biz.retail.common.base.WrapperActivity;
import com.youzan.mobile.biz.wsc.ui.edit.AddGoodsActivity;
import com.youzan.wantui.widget.input.TitleEditText;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

/**
 * A distribution goods' SKUs: the wsc editor opens their stock editor, which shows them by spec,
 * keeps prices within the supplier's bounds and hands them back to the editor's save.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsSkuEditTest {
    /**
     * Shared by every test in the class: start creates it before the first test and stop shuts it
     * down after the last.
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
    public void editsOneSkuPriceWithinItsBounds() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        // The list fills from the server after it opens, so the test waits for the goods title
        // before tapping it.
        waitFor(() -> texts(list).contains("手冲咖啡豆 250g"));
        clickText(list.findViewById(R.id.goods_list_content), "手冲咖啡豆 250g");
        // The tap only produces the editor's Intent; opening it with that Intent is what starts
        // the editor.
        Activity editor = open(AddGoodsActivity.class, next());
        // the goods has SKUs: the editor shows the SKU row instead of one price and stock
        waitFor(() -> editor.findViewById(R.id.goods_multi_sku_layout).getVisibility() == View.VISIBLE);

        editor.findViewById(R.id.goods_sku_set).performClick();
        Intent skuIntent = next();
        // The SKU screen is a WrapperActivity hosting whatever fragment this extra names, so the
        // check pins GoodsSkuEditFragment before the screen is started.
        assertEquals(GoodsSkuEditFragment.class.getName(), skuIntent.getStringExtra(WrapperActivity.EXTRA_FRAGMENT_CLASS));
        Activity skus = open(WrapperActivity.class, skuIntent);
        RecyclerView rows = skus.findViewById(R.id.recyclerView);
        // The two SKUs arrive from the server, so the row count is awaited rather than read at
        // once.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // the first SKU with its supply price and profit
        assertTrue(texts(rows).toString(), texts(rows).containsAll(Arrays.asList("烘焙度：浅烘 ", "68.00", "45.00", "23.00")));

        // the spec tab filters the rows to the value chosen in its dropdown
        tap(skus.findViewById(R.id.tab_text));
        // The dropdown's entries only appear in content_container after the tab is tapped, so the
        // test waits for "深烘" before clicking it.
        waitFor(() -> texts(skus.findViewById(R.id.content_container)).contains("深烘"));
        clickText(skus.findViewById(R.id.content_container), "深烘");
        idle();
        // Choosing "深烘" leaves one of the two rows, and the tab then shows the chosen value
        // instead of its title.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(texts(rows).toString(), texts(rows).containsAll(Arrays.asList("烘焙度：深烘 ", "48.00", "20.00")));
        assertEquals("深烘", ((TextView) skus.findViewById(R.id.tab_text)).getText().toString());

        // a price above the supplier's bound is refused; one within it saves, with its profit over the supply price
        TitleEditText price = rows.getChildAt(0).findViewById(R.id.goods_edit_sku_price);
        price.setText("99.00");
        // The save is refused for 99.00: the screen stays open and the toast's text must contain
        // 88, a figure below what was typed.
        skus.findViewById(R.id.goods_sku_save).performClick();
        assertFalse(skus.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("88"));
        price.setText("62.00");
        TitleEditText profit = rows.getChildAt(0).findViewById(R.id.goods_edit_sku_profit);
        // Profit follows the typed price without a save: 62.00 less this row's 48.00 gives 14.00,
        // just as the first row's 68.00 less 45.00 gave 23.00.
        assertEquals("14.00", profit.getText().toString());
        skus.findViewById(R.id.goods_sku_save).performClick();
        // Finishing the screen is the sign that the save was accepted and the SKUs were handed
        // back to the editor.
        assertTrue(skus.isFinishing());

        editor.findViewById(R.id.confirm_edit).performClick();
        idle();
        // The editor's confirm opens a dialog, and its item_sdk_confirm button is what actually
        // saves, after which the editor finishes.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        waitFor(editor::isFinishing);
        // the goods' price is its lowest SKU's
        Activity again = openLink("wsc://goods/main", ItemListActivity.class);
        // 62.00, just saved for the dark roast, is below the other SKU's 68.00, so it is the price
        // the reloaded list must show.
        waitFor(() -> texts(again).contains("¥ 62.00"));

        // the goods module's one-SKU dialog shows the price and stock it is given and hands the edits to its listener
        String[] edited = new String[2];
        GoodsSkuEditDialog dialog = new GoodsSkuEditDialog();
        // The listener reads both fields from the dialog it is given, so it captures whatever they
        // hold at the moment the button is pressed.
        dialog.setSku("62", "15", 2, (d, which) -> {
            edited[0] = ((EditText) ((AlertDialog) d).findViewById(R.id.sku_item_dialog_edit_price)).getText().toString();
            edited[1] = ((EditText) ((AlertDialog) d).findViewById(R.id.sku_item_dialog_edit_stock)).getText().toString();
        });
        // Showing the dialog needs a support fragment manager, hence the cast of the list screen
        // to FragmentActivity.
        dialog.show(((FragmentActivity) again).getSupportFragmentManager(), "sku");
        idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText stock = shown.findViewById(R.id.sku_item_dialog_edit_stock);
        // The "62" given to setSku comes back as "62.00" in the price field, while the stock "15"
        // is shown unchanged.
        assertEquals("62.00", ((EditText) shown.findViewById(R.id.sku_item_dialog_edit_price)).getText().toString());
        assertEquals("15", stock.getText().toString());
        stock.setText("12");
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button ran the listener, which captured the edited stock 12 together with
        // the untouched price.
        assertEquals(Arrays.asList("62.00", "12"), Arrays.asList(edited));
    }
}
