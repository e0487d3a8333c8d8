/*
 * Walks the editor's three sub-setting rows, each on its own screen, saves the goods, and reads
 * the settings back from a reopened editor. Each child screen is opened from next(), and its
 * result, read through its shadow, is handed to the screen above it. The buyer message passes from
 * its edit screen to its list with receiveResult, and the list, left with back, returns it to the
 * editor. The sell time and the freight are fed to the editor's onActivityResult directly. At the
 * end a weight-priced template, kept through a second visit left with back, makes saving ask for a
 * weight.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.goods.ui.GoodsMemoEditActivity;
import com.dornevik.kdt.business.goods.ui.GoodsMemoListActivity;
import com.dornevik.kdt.business.goods.ui.GoodsSellTimeActivity;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.zui.ListItemTextView;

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
import java.util.Calendar;
import java.util.List;

import localserver.LocalShopServer;

/** The wsc editor's sub-settings: a buyer message, a scheduled listing time and a unified freight, each set on its own screen, are saved with the goods. */
@RunWith(RobolectricTestRunner.class)
public class AddGoodsSubSettingsTest {
    /**
     * Static, so the class-level start and stop methods share one server across the test.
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
    public void subSettingsAreSaved() throws Exception {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));
        list.findViewById(R.id.goods_publish).performClick();
        idle();
        // The intent the publish button started opens the editor, which is then waited on until
        // its price input exists.
        Activity editor = open(AddGoodsActivity.class, next());
        waitFor(() -> editor.findViewById(R.id.item_no_sku_price_input) != null);

        // the buyer-message row opens its list, whose add button opens the message's own screen
        editor.findViewById(R.id.goods_memo).performClick();
        // The memo row's click starts the message list, opened here from the intent it produced.
        Activity memos = open(GoodsMemoListActivity.class, next());
        memos.findViewById(R.id.add_goods_memo).performClick();
        // Kept because receiveResult further down must be given the same intent that started the
        // edit screen.
        Intent add = next();
        Activity memo = open(GoodsMemoEditActivity.class, add);
        ((ListItemTextView) memo.findViewById(R.id.memo_title)).setText("刻字内容");
        // The format row shows an AlertDialog list; its first entry is clicked, which gives the
        // message a format before saving.
        memo.findViewById(R.id.memo_format).performClick();
        ListView formats = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        formats.performItemClick(formats.getChildAt(0), 0, 0);
        // Saving sets the edit screen's result; its code and intent are read from the shadow and
        // delivered to the list as the answer to the add intent.
        memo.findViewById(R.id.save).performClick();
        ShadowActivity saved = shadowOf(memo);
        shadowOf(memos).receiveResult(add, saved.getResultCode(), saved.getResultIntent());
        // Back finishes the list with a result of its own, which carries the message on to the
        // editor with the memo request code.
        memos.onBackPressed();
        ((AddGoodsActivity) editor).onActivityResult(AddGoodsActivity.REQUEST_CODE_GOODS_MEMO,
                shadowOf(memos).getResultCode(), shadowOf(memos).getResultIntent());
        idle();
        // The row shows the message title as its hint, read through the hint helper below.
        assertEquals("刻字内容", hint(editor, R.id.goods_memo));

        // the sell-time row: a day next year
        editor.findViewById(R.id.goods_sell_time_itemview).performClick();
        // The date is set to 2 March of the year after the current one, so it lies in the future
        // whenever the test runs.
        Activity sellTime = open(GoodsSellTimeActivity.class, next());
        ((DatePicker) sellTime.findViewById(R.id.goods_sell_time_date_picker))
                .updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.MARCH, 2);
        sellTime.findViewById(R.id.goods_sell_time_confirm).performClick();
        // The time is taken from the result's "sell_time" extra, so the checks compare with
        // whatever text the screen writes instead of a fixed string.
        String time = shadowOf(sellTime).getResultIntent().getStringExtra("sell_time");
        ((AddGoodsActivity) editor).onActivityResult(GoodsSellTimeActivity.REQUEST_CODE_SELL_TIME, shadowOf(sellTime).getResultCode(), shadowOf(sellTime).getResultIntent());
        assertEquals(time, hint(editor, R.id.goods_sell_time_itemview));

        // the freight row: the unified fee, edited to 8 yuan
        editor.findViewById(R.id.item_post_fee_input).performClick();
        Activity fees = open(PostFeeListActivity.class, next());
        ListView rows = fees.findViewById(R.id.post_fee_list);
        // below the unified fee, the shop's delivery templates
        waitFor(() -> texts(fees).containsAll(List.of("江浙沪包邮", "按重量计费")));
        // Tapping the information part of row 0 opens a MaterialDialog input; "8.00" is typed and
        // the positive button confirms it.
        rows.getChildAt(0).findViewById(R.id.fragment_post_fee_list_item_information).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("8.00");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // Clicking the row itself then chooses it, and the list screen's result is passed to the
        // editor with request code 1001.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ((AddGoodsActivity) editor).onActivityResult(1001, shadowOf(fees).getResultCode(), shadowOf(fees).getResultIntent());
        // The hint is the item_sdk_unify_post_fee text formatted with the typed "8.00".
        assertEquals(editor.getString(R.string.item_sdk_unify_post_fee, "8.00"), hint(editor, R.id.item_post_fee_input));

        ((EditText) editor.findViewById(R.id.goods_name_edit_view)).setText("刻字马克杯");
        ((EditText) editor.findViewById(R.id.item_no_sku_price_input)).setText("45.00");
        ((EditText) editor.findViewById(R.id.item_no_sku_num_input)).setText("8");
        // As in the other editor tests, a real grey PNG is written, and its path is returned as
        // the picker's single choice.
        File photo = new File(editor.getCacheDir(), "mug.png");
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
        // The confirmation dialog's confirm text is clicked, and the editor finishing marks the
        // save as done.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        waitFor(editor::isFinishing);

        // read back: the saved goods opens in the editor with its buyer message
        Activity again = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(again).contains("刻字马克杯"));
        // Clicking the goods name in the list starts an intent for the editor, which opens the
        // saved goods.
        clickText(again.findViewById(R.id.goods_list_content), "刻字马克杯");
        Activity reopened = open(AddGoodsActivity.class, next());
        EditText title = reopened.findViewById(R.id.goods_name_edit_view);
        // The title is filled from the server; waiting on it ensures the other rows are loaded
        // before they are read.
        waitFor(() -> "刻字马克杯".equals(title.getText().toString()));
        assertEquals("刻字内容", hint(reopened, R.id.goods_memo));
        assertEquals(time, hint(reopened, R.id.goods_sell_time_itemview));
        // After the round trip the fee is expected as "8.0", not the "8.00" typed before the save.
        assertEquals(reopened.getString(R.string.item_sdk_unify_post_fee, "8.0"), hint(reopened, R.id.item_post_fee_input));

        // the weight-priced template, kept when its screen is opened again and left with back: saving asks for a weight
        reopened.findViewById(R.id.item_post_fee_input).performClick();
        Activity weighed = open(PostFeeListActivity.class, next());
        waitFor(() -> texts(weighed).contains("按重量计费"));
        ListView templates = weighed.findViewById(R.id.post_fee_list);
        // Index 2 is the second row under the unified fee; the later hint check ties it to
        // "按重量计费".
        templates.performItemClick(templates.getChildAt(2), 2, 0);
        ((AddGoodsActivity) reopened).onActivityResult(1001, shadowOf(weighed).getResultCode(), shadowOf(weighed).getResultIntent());
        // The screen is opened a second time and left with back, and that result is still passed
        // on; the editor must keep the chosen template.
        reopened.findViewById(R.id.item_post_fee_input).performClick();
        Activity left = open(PostFeeListActivity.class, next());
        waitFor(() -> texts(left).contains("按重量计费"));
        left.onBackPressed();
        ((AddGoodsActivity) reopened).onActivityResult(1001, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        assertEquals("按重量计费", hint(reopened, R.id.item_post_fee_input));
        // confirm_edit saves the existing goods; with a weight-priced template and no weight, the
        // dialog that appears must hold the weight hint.
        reopened.findViewById(R.id.confirm_edit).performClick();
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(reopened.getString(R.string.item_sdk_item_weight_hint)));
    }

    /**
     * Finds the row by its id, then the text_hint view inside it, and returns its hint rather than
     * its text. String.valueOf turns a null hint into "null", so a missing hint fails the
     * comparison instead of throwing.
     */
    private static String hint(Activity editor, int row) {
        TextView hint = editor.findViewById(row).findViewById(R.id.text_hint);
        return String.valueOf(hint.getHint());
    }
}
