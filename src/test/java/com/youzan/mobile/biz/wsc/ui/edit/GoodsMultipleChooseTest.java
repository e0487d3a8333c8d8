/*
 * Opens the multi-choose link directly after signing in, waits for the server's goods and taps two
 * rows. The confirm button must then count two choices. Its click starts the chosen-goods screen,
 * which lists both and confirms. That screen's result is handed back to the chooser with
 * receiveResult, and the chooser must finish with RESULT_OK. Its JSON extra must hold the ids
 * "5003" and "5001" but not "5002".
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import static com.dornevik.kdt.SignedInShop.find;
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.biz.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

/**
 * The goods chooser at wsc://goods/multichoose (a coupon's goods): the shop's goods listed from the
 * server, two tapped, confirmed on the chosen-goods screen and handed back as the result.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsMultipleChooseTest {
    /**
     * One server for the class, shared through the static start and stop methods.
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
    public void chosenGoodsComeBack() {
        signIn(server);
        // The chooser is opened from the link with its marketing_type query parameter as given.
        GoodsMultipleChooseActivity chooser = openLink("wsc://goods/multichoose?marketing_type=1", GoodsMultipleChooseActivity.class);
        ListView list = chooser.findViewById(R.id.goods_list);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));

        tap(list, "陶瓷咖啡杯");
        tap(list, "手冲咖啡豆 250g");
        TextView choose = chooser.findViewById(R.id.goods_multiple_choose_button);
        // The button must be enabled, and its label must end in the count "(2)"; the label is the
        // failure message.
        assertTrue(choose.getText().toString(), choose.isEnabled() && choose.getText().toString().endsWith("(2)"));
        choose.performClick();

        // The confirm click started this intent; it is kept so the later result can be matched to
        // it.
        Intent request = next();
        GoodsMultipleDeleteActivity chosen = open(GoodsMultipleDeleteActivity.class, request);
        View rows = chosen.findViewById(R.id.goods_multiple_delete_list);
        assertTrue(texts(rows).toString(), texts(rows).contains("陶瓷咖啡杯") && texts(rows).contains("手冲咖啡豆 250g"));
        chosen.findViewById(R.id.goods_multiple_delete_confirm).performClick();
        // Confirming on the chosen-goods screen must finish it and leave a result for the chooser.
        assertTrue(chosen.isFinishing());

        // The chosen screen's result is delivered as the answer to the kept request, after which
        // the chooser must finish.
        shadowOf(chooser).receiveResult(request, shadowOf(chosen).getResultCode(), shadowOf(chosen).getResultIntent());
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        String goods = shadowOf(chooser).getResultIntent().getStringExtra("selected_goods_list_json_array");
        // Substring checks on the JSON text; the extra is used as the failure message.
        assertTrue(goods, goods.contains("5003") && goods.contains("5001") && !goods.contains("5002"));
    }

    /** Scrolls to the list row that shows the text and taps it, as a finger on the row would. */
    private static void tap(ListView list, String text) {
        // Each row's view is built from the adapter with no recycled view, so the text is found
        // even for rows not on screen.
        for (int position = 0; position < list.getCount(); position++) {
            if (find(list.getAdapter().getView(position, null, list), text) == null) continue;
            // Scrolls the row into view and lets layout run, so its child view exists.
            list.setSelection(position);
            SignedInShop.idle();
            // Children are indexed from the first visible row: position 5 with first visible 3 is
            // child 2.
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            return;
        }
        // Reached only when no row in the adapter shows the text.
        throw new AssertionError("no \"" + text + "\" in the list");
    }
}
