/*
 * Opens a new goods in the editor, picks the third entry on the goods-type screen, and checks that
 * the type row then shows the virtual-goods label. The goods is filled, given one generated photo
 * and saved for sale. It is then opened again from the list, where the row must still show the
 * same label. The type screen's result is read from its shadow and passed to the editor's
 * onActivityResult with the type request code.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import localserver.LocalShopServer;

/** The goods-type row of the wsc editor turns a new goods into a virtual goods, which is saved as such. */
@RunWith(RobolectricTestRunner.class)
public class AddGoodsTypeTest {
    /**
     * Shared by every test through the static start and stop methods.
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
    public void virtualTypeIsShownAndSaved() throws Exception {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));
        list.findViewById(R.id.goods_publish).performClick();
        idle();
        // The editor is opened with the intent the publish button started, and is waited on until
        // its form exists.
        Activity editor = open(AddGoodsActivity.class, next());
        waitFor(() -> editor.findViewById(R.id.item_no_sku_price_input) != null);

        // the goods-type row: virtual goods
        editor.findViewById(R.id.goods_type_choose).performClick();
        Intent choose = next();
        // The row's click must target the goods-type screen before that screen is opened with the
        // intent.
        assertEquals(GoodsTypeActivity.class.getName(), choose.getComponent().getClassName());
        Activity types = open(GoodsTypeActivity.class, choose);
        ListView rows = types.findViewById(R.id.goods_type_list);
        // Position 2 and id 2 are clicked; the assertion below expects this entry to be the
        // virtual type.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        ShadowActivity shadow = shadowOf(types);
        ((AddGoodsActivity) editor).onActivityResult(AddGoodsActivity.REQUEST_CODE_CHOOSE_GOODS_TYPE,
                shadow.getResultCode(), shadow.getResultIntent());
        // Lets the editor apply the type before its row's hint is read.
        idle();
        assertEquals(editor.getString(R.string.item_sdk_virtual_goods), typeHint(editor));

        ((EditText) editor.findViewById(R.id.goods_name_edit_view)).setText("咖啡课程券");
        ((EditText) editor.findViewById(R.id.item_no_sku_price_input)).setText("99.00");
        ((EditText) editor.findViewById(R.id.item_no_sku_num_input)).setText("5");
        // A real PNG is written so that the photo path handed back as the picker's result points
        // at an image that decodes.
        File photo = new File(editor.getCacheDir(), "ticket.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        ((AddGoodsActivity) editor).onActivityResult(AddGoodsActivity.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_urls", chosen));
        idle();
        editor.findViewById(R.id.sale_goods_button).performClick();
        idle();
        // Confirming the sale dialog saves the goods; the editor finishing shows the save is done.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        waitFor(editor::isFinishing);

        // read back: the saved goods opens in the editor as a virtual goods
        Activity again = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(again).contains("咖啡课程券"));
        // Clicking the name inside the list content opens the saved goods in a fresh editor.
        clickText(again.findViewById(R.id.goods_list_content), "咖啡课程券");
        Activity reopened = open(AddGoodsActivity.class, next());
        EditText title = reopened.findViewById(R.id.goods_name_edit_view);
        // The title arriving from the server marks the goods as loaded, so the type row can be
        // checked.
        waitFor(() -> "咖啡课程券".equals(title.getText().toString()));
        assertEquals(reopened.getString(R.string.item_sdk_virtual_goods), typeHint(reopened));
    }

    /**
     * Reads the hint, not the text, of the type row's text_hint view; a null hint becomes "null"
     * and fails the comparison.
     */
    private static String typeHint(Activity editor) {
        TextView hint = editor.findViewById(R.id.goods_type_choose).findViewById(R.id.text_hint);
        return String.valueOf(hint.getHint());
    }
}
