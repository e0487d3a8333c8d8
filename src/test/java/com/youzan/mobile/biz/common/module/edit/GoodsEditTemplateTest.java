/*
 * Checks that a goods template picked on the template screen is saved with the goods and shown
 * again when the editor reopens. One local shop server is started for the class and stopped after
 * it. The test signs in, opens the main tab and the goods list, then opens the editor through
 * openEditor. It opens the template screen itself and hands that screen's result back to the
 * editor. Finally it saves through the confirmation dialog and reopens the editor to read the
 * template back.
 */
package com.youzan.mobile.biz.common.module.edit;

import static com.dornevik.kdt.SignedInShop.find;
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

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.dornevik.kdt.business.goods.ui.GoodsTemplateActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalShopServer;

/** The new goods editor's template cell: the template picked on the template screen is saved with the goods. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditTemplateTest {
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
     * Opens the editor through GoodsEditUtils instead of a row tap, launches GoodsEditActivity
     * with the intent that call started, and waits until the mug's title shows, so callers get an
     * editor whose goods have loaded; used once to edit and once to read back.
     */
    private static Activity openEditor(Activity list) {
        GoodsEditUtils.INSTANCE.openGoodsEditPage(list, 5003L, 0L, -1);
        Activity editor = open(GoodsEditActivity.class, next());
        waitFor(() -> texts(editor).contains("陶瓷咖啡杯"));
        return editor;
    }

    @Test
    public void pickedTemplateIsSaved() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));
        Activity editor = openEditor(list);
        // Taken from the app's resources, so the check follows whatever text the app shows for the
        // simple template.
        String simple = editor.getString(R.string.item_sdk_goods_template_simple);

        // the template screen answers the simple template
        View templateCell = editor.findViewById(R.id.goodsTemplateSetTc);
        templateCell.performClick();
        Intent request = next();
        // The test opens the chooser itself with the very intent the editor sent, so the result
        // below can be matched to that request.
        GoodsTemplateActivity chooser = open(GoodsTemplateActivity.class, request);
        chooser.findViewById(com.dornevik.kdt.business.goods.R.id.goods_template_simple_click_view).performClick();
        // Delivers the chooser's result code and intent to the editor as if the chooser had
        // finished, keyed by the original request.
        shadowOf(editor).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitFor(() -> texts(templateCell).contains(simple));

        editor.findViewById(R.id.goodsEditSaveBtn).performClick();
        idle();
        // The confirm text may sit in a child view that is not clickable, so the loop below climbs
        // parents until it reaches a clickable one and clicks that.
        View confirm = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        while (!confirm.isClickable()) confirm = (View) confirm.getParent();
        confirm.performClick();
        waitFor(editor::isFinishing);

        // read back: the editor opened afresh shows the simple template
        Activity again = openEditor(list);
        // Looks only inside the template cell, so the simple template's text found elsewhere in
        // the editor cannot pass the check.
        waitFor(() -> texts(again.findViewById(R.id.goodsTemplateSetTc)).contains(simple));
    }
}
