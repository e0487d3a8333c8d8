/*
 * Drives the goods editor against a local shop server with a signed-in session. The test opens the
 * goods list, then the editor for goods 5003, and picks a two-level category in
 * CategoryActivityNew. It hands the picker's result back to the editor, saves through the
 * confirmation dialog, and reopens the editor to read the saved category. The same path is shown
 * with ">" right after picking and with "/" after reloading, and the test expects each form at its
 * step.
 */
package com.youzan.mobile.biz.common.module.edit;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryActivityNew;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalShopServer;

/** The new goods editor's category cell: a category picked in the category picker is saved with the goods. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditCategoryTest {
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
     * Opens the editor the way the goods code does, for goods 5003, then waits for the mug's name
     * to appear. Callers therefore get an editor whose goods have loaded. It is used both for the
     * first edit and for the read-back.
     */
    private static Activity openEditor(Activity list) {
        GoodsEditUtils.INSTANCE.openGoodsEditPage(list, 5003L, 0L, -1);
        Activity editor = open(GoodsEditActivity.class, next());
        waitFor(() -> texts(editor).contains("陶瓷咖啡杯"));
        return editor;
    }

    @Test
    public void pickedCategoryIsSaved() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));
        Activity editor = openEditor(list);
        View categoryCell = editor.findViewById(R.id.goodsNewCategoryPickTc);

        // the picker: the top category "家居" opens in place, its leaf "杯具" is handed back
        categoryCell.performClick();
        // The request intent is kept so the picker's result can later be matched to it in
        // receiveResult.
        Intent request = next();
        Activity picker = open(CategoryActivityNew.class, request);
        View root = picker.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("家居"));
        ((View) find(root, "家居").getParent()).findViewById(R.id.ll_container).performClick();
        waitFor(() -> texts(root).contains("杯具"));
        ((View) find(root, "杯具").getParent()).findViewById(R.id.ll_container).performClick();
        // Robolectric does not deliver the finished picker's result by itself, so the result code
        // and intent are passed to the editor by hand.
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> texts(categoryCell).contains("家居>杯具"));

        editor.findViewById(R.id.goodsEditSaveBtn).performClick();
        idle();
        // Saving raises a dialog, and the confirm button is found by its localized text.
        View confirm = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        while (!confirm.isClickable()) confirm = (View) confirm.getParent();
        confirm.performClick();
        // The editor finishing is taken as the sign that the save completed; nothing else in the
        // test checks this step.
        waitFor(editor::isFinishing);

        // read back: the editor opened afresh shows the goods' category path
        Activity again = openEditor(list);
        waitFor(() -> texts(again.findViewById(R.id.goodsNewCategoryPickTc)).contains("家居/杯具"));
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the given string
     * exactly, visiting children in order. An invisible view is skipped along with its whole
     * subtree. Returns null if nothing matches.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
