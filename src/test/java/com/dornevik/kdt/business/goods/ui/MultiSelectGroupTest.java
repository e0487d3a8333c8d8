/*
 * Drives the group chooser opened by deep link against a local shop server. The flow: wait for the
 * server's groups to fill the list, tap one row and press the choose button. Then open the
 * chosen-groups screen from the fired intent, confirm there, and hand that screen's result back to
 * the chooser through Robolectric. The chooser must then finish with RESULT_OK and a
 * selected_group_list extra naming only the tapped group. The result can only be handed back after
 * the confirm has set it on the second screen.
 */
package com.dornevik.kdt.business.goods.ui;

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
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import localserver.LocalShopServer;

/**
 * The group chooser at wsc://group/multichoose: the shop's groups listed from the server, one
 * tapped, confirmed on the chosen-groups screen, and handed back to the caller as the result.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectGroupTest {
    /**
     * Shared by every test in the class; set in start, passed to signIn and to stopServer.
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
    public void chosenGroupComesBack() {
        signIn(server);
        MultiSelectGroupActivity chooser = openLink("wsc://group/multichoose", MultiSelectGroupActivity.class);
        View list = chooser.findViewById(R.id.group_list);
        // The list fills from the server, so this waits for a known group before any check.
        waitFor(() -> texts(list).contains("热销"));
        assertTrue(texts(list).contains("新品"));

        clickText(list, "热销");
        TextView choose = chooser.findViewById(R.id.goods_multiple_choose_button);
        // Checked after the row tap and before the click that starts the chosen-groups screen.
        assertTrue(choose.isEnabled());
        choose.performClick();

        // the chosen-groups screen shows the tapped group; its confirm answers the chooser
        Intent request = next();
        // The test opens the requested screen itself, with the exact intent the chooser fired.
        MultiGroupDeleteActivity chosen = open(MultiGroupDeleteActivity.class, request);
        // The row shows the group's name and how many goods it holds.
        assertEquals(Arrays.asList("热销", "包含 2 件商品"), texts(chosen.findViewById(R.id.group_list)));
        chosen.findViewById(R.id.btn_confirm).performClick();
        assertTrue(chosen.isFinishing());
        // The second screen's result code and data are delivered to the chooser by hand, matched
        // to the original request intent.
        shadowOf(chooser).receiveResult(request, shadowOf(chosen).getResultCode(), shadowOf(chosen).getResultIntent());
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        String groups = shadowOf(chooser).getResultIntent().getStringExtra("selected_group_list");
        // The extra is one string; it must contain the tapped group's name and "102" and must not
        // contain the untapped group.
        assertTrue(groups, groups.contains("热销") && groups.contains("102") && !groups.contains("新品"));
    }

    private static void clickText(View root, String text) {
        View v = find(root, text);
        // A missing label fails with the list's current texts in the message.
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        View row = v;
        while (row.getParent() != root && row.getParent() instanceof View) row = (View) row.getParent();
        android.widget.ListView listView = (android.widget.ListView) root;
        int position = listView.getPositionForView(row);
        // performItemClick fires the list's item click listener with the row's position and
        // adapter id, as a real tap would; root must be a ListView or the cast above fails.
        listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
    }
}
