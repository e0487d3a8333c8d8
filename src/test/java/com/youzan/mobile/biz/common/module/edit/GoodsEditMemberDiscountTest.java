/*
 * Checks that turning off the member-discount switch in the editor of goods 5003 is saved. The
 * switch must start checked; one click turns it off. The test saves through the confirmation
 * dialog, waits for the editor to finish, then reopens the editor and expects the switch
 * unchecked, as loaded back from the local shop server.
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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.wantui.widget.SwitchButton;
import com.youzan.wantui.widget.cell.ListItemSwitchCell;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalShopServer;

/** The goods editor's member-discount switch: turned off and saved, the reopened editor shows it off. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditMemberDiscountTest {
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

    /** The editor for the mug, as the goods code opens it, once its goods has loaded. */
    private static Activity openEditor(Activity from) {
        // Waiting for the mug's name means the switch is read only after the goods has filled the
        // form, not while it still holds its initial state.
        GoodsEditUtils.INSTANCE.openGoodsEditPage(from, 5003L, 0L, -1);
        Activity editor = open(GoodsEditActivity.class, next());
        waitFor(() -> texts(editor).contains("陶瓷咖啡杯"));
        return editor;
    }

    @Test
    public void memberDiscountSwitchIsSavedAndReadBack() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));

        Activity editor = openEditor(list);
        // The ListItemSwitchCell wraps the SwitchButton, and the test reads and clicks the inner
        // button directly.
        SwitchButton discount = ((ListItemSwitchCell) editor.findViewById(R.id.goodsMemberDiscountSc)).getItemSwitch();
        // The precondition matters: a single click is expected to turn the switch off, so a switch
        // that started off would end up on instead.
        assertTrue(discount.isChecked());
        discount.performClick();
        editor.findViewById(R.id.goodsEditSaveBtn).performClick();
        idle();
        // The save first asks for confirmation; the confirm text is looked up in the latest
        // dialog's views.
        View confirm = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        while (!confirm.isClickable()) confirm = (View) confirm.getParent();
        confirm.performClick();
        // Read-back starts only after the editor finishes, the sign that the save completed.
        waitFor(editor::isFinishing);

        Activity again = openEditor(list);
        SwitchButton readBack = ((ListItemSwitchCell) again.findViewById(R.id.goodsMemberDiscountSc)).getItemSwitch();
        assertTrue("the saved goods joins no member discount", !readBack.isChecked());
    }
}
