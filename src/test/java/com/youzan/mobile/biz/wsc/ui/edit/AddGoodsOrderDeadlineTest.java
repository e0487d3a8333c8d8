/*
 * Checks the order-deadline row of the wsc editor against a local shop server. A new real goods
 * must hide the virtual goods' rows. Choosing the virtual type and "booked" validity, then turning
 * on advance reservation, makes the deadline row appear. Its picker's default choice is accepted
 * and shown as the row's hint. The goods is saved with a photo, and the reopened goods must show
 * the same deadline.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.GoodsExpiryDateActivity;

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

/** A real goods shows no virtual goods rows; a virtual goods booked by date takes an advance-reservation deadline from the picker of its order-deadline row, which is saved with it. */
@RunWith(RobolectricTestRunner.class)
public class AddGoodsOrderDeadlineTest {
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
    public void deadlineIsPickedAndSaved() throws Exception {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));
        list.findViewById(R.id.goods_publish).performClick();
        idle();
        AddGoodsActivity editor = open(AddGoodsActivity.class, next());
        waitFor(() -> editor.findViewById(R.id.item_no_sku_price_input) != null);
        // a real goods shows neither the virtual goods' rows nor the tea-bake prepare time
        for (int row : new int[]{R.id.goods_expiry_date, R.id.advance_reserve, R.id.order_deadline, R.id.prepare_time_itemview}) {
            // The row's resource entry name is the assertion message, so a failure names the row
            // that was shown.
            assertFalse(editor.getResources().getResourceEntryName(row), editor.findViewById(row).isShown());
        }

        // virtual goods, valid on the booked days
        editor.findViewById(R.id.goods_type_choose).performClick();
        Activity types = open(GoodsTypeActivity.class, next());
        ListView rows = types.findViewById(R.id.goods_type_list);
        // Clicks the type at position 2, the virtual goods type this test relies on.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        // The type screen's result code and intent are passed to the editor under the request code
        // it uses for choosing a goods type.
        editor.onActivityResult(AddGoodsActivity.REQUEST_CODE_CHOOSE_GOODS_TYPE,
                shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        editor.findViewById(R.id.goods_expiry_date).performClick();
        Activity expiry = open(GoodsExpiryDateActivity.class, next());
        // The booked option is picked and saved from the action bar, and the screen's result is
        // handed to the editor under request code 36.
        expiry.findViewById(R.id.goods_expiry_booked).performClick();
        shadowOf(expiry).clickMenuItem(R.id.actionbar_save);
        editor.onActivityResult(36, shadowOf(expiry).getResultCode(), shadowOf(expiry).getResultIntent());
        idle();

        // advance reservation: the deadline row shows, and opens its picker, whose choice the row shows
        assertFalse(editor.findViewById(R.id.order_deadline).isShown());
        ((ItemSwitchView) editor.findViewById(R.id.advance_reserve)).getItemSwitch().performClick();
        editor.findViewById(R.id.order_deadline).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog is the deadline picker; its positive button accepts the choice it
        // opened on, which the row then shows as its hint.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("使用日期当天14:00", deadlineHint(editor));

        ((EditText) editor.findViewById(R.id.goods_name_edit_view)).setText("咖啡品鉴课");
        ((EditText) editor.findViewById(R.id.item_no_sku_price_input)).setText("59.00");
        ((EditText) editor.findViewById(R.id.item_no_sku_num_input)).setText("8");
        // A real 60 by 60 grey PNG is written to the cache and delivered as the picker's
        // "selected_urls" result, so the goods is saved with an image.
        File photo = new File(editor.getCacheDir(), "class.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        editor.onActivityResult(AddGoodsActivity.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_urls", chosen));
        idle();
        editor.findViewById(R.id.sale_goods_button).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        // The editor finishing marks the save as done.
        waitFor(editor::isFinishing);

        // read back: the saved goods opens with its reservation deadline
        Activity again = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(again).contains("咖啡品鉴课"));
        clickText(again.findViewById(R.id.goods_list_content), "咖啡品鉴课");
        Activity reopened = open(AddGoodsActivity.class, next());
        EditText title = reopened.findViewById(R.id.goods_name_edit_view);
        // The reopened editor fills its fields asynchronously, so the title is waited for before
        // the deadline is read.
        waitFor(() -> "咖啡品鉴课".equals(title.getText().toString()));
        assertEquals("使用日期当天14:00", deadlineHint(reopened));
    }

    private static String deadlineHint(Activity editor) {
        TextView hint = editor.findViewById(R.id.order_deadline).findViewById(R.id.text_hint);
        // String.valueOf turns a missing hint into the text "null" rather than failing.
        return String.valueOf(hint.getHint());
    }
}
