/*
 * Tests the ticket-style form opened from the list's add action against a local shop server.
 * Saving a name another style already has leaves the form open, while a new name closes it and
 * adds one row to the list behind it. A newly opened list shows that only one style was stored,
 * and its edit form reads back the chosen large font. The test ends with two checks on the form's
 * widgets: a font row's title colour after it is disabled and enabled, and deletion from a name
 * longer than a newly lowered maximum length.
 */
package com.dornevik.kdt.business.print.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.print.R;
import com.youzan.mobile.zui.item.ItemCheckView;
import com.youzan.mobile.zui.item.ItemEditTextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

/**
 * A ticket style created from the list's add action: a name another style of the shop has is
 * refused and the form stays; a new name is kept, listed, and its edit form reads back its font.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketAddOrCreateActivityTest {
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
    public void aCreatedTicketStyleIsKeptAndListed() {
        signIn(server);
        Activity list = open(TicketStyleListActivity.class, new Intent());
        waitFor(() -> texts(list).contains("Kitchen ticket"));
        RecyclerView shown = list.findViewById(R.id.ticket_style_list);
        // The row count before adding; both lists are later expected to hold exactly one more.
        int before = shown.getAdapter().getItemCount();
        shadowOf(list).clickMenuItem(R.id.actionbar_add);
        Intent create = next();
        assertEquals(TicketAddOrCreateActivity.class.getName(), create.getComponent().getClassName());
        Activity form = open(TicketAddOrCreateActivity.class, create);
        ItemEditTextView name = form.findViewById(R.id.name);
        // A new style has nothing to delete, so its delete row is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.delete_style).getVisibility());

        name.setText("Kitchen ticket");
        form.findViewById(R.id.print_font_large).performClick();
        shadowOf(form).clickMenuItem(R.id.actionbar_save);
        SignedInShop.idle();
        // Two idles let the save request and the reply to it run; after them the duplicate name
        // has been refused and the form is still open.
        SignedInShop.idle();
        assertFalse(form.isFinishing());

        name.setText("Bar ticket");
        shadowOf(form).clickMenuItem(R.id.actionbar_save);
        waitFor(form::isFinishing);
        // the list behind reloads on the change event
        waitFor(() -> shown.getAdapter().getItemCount() == before + 1);

        Activity again = open(TicketStyleListActivity.class, new Intent());
        RecyclerView rows = again.findViewById(R.id.ticket_style_list);
        // the refused duplicate was not kept
        waitFor(() -> rows.getAdapter().getItemCount() == before + 1);
        // Scrolling to the last row makes the RecyclerView bind it, so its text and edit button
        // exist as children.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(rows).contains("Bar ticket"));
        // Only bound children are searched, so this relies on the scroll above having bound the
        // new style's row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("Bar ticket")) {
                rows.getChildAt(i).findViewById(R.id.btn_edit).performClick();
            }
        }
        Activity edit = open(TicketAddOrCreateActivity.class, next());
        assertEquals("Bar ticket", ((ItemEditTextView) edit.findViewById(R.id.name)).getText());
        // Large was picked before the first save, and the form kept that choice through the
        // refused attempt and into the stored style.
        assertTrue(((ItemCheckView) edit.findViewById(R.id.print_font_large)).isChecked());
        assertFalse(((ItemCheckView) edit.findViewById(R.id.print_font_small)).isChecked());

        // a font row disabled and enabled again shows its title in its first color
        ItemCheckView small = edit.findViewById(R.id.print_font_small);
        TextView smallTitle = small.findViewById(com.youzan.mobile.zui.R.id.title);
        int titleColor = smallTitle.getCurrentTextColor();
        small.setIsEnabled(false);
        small.setIsEnabled(true);
        // Turning the row off and on again must restore the title's starting colour rather than
        // leave the disabled one.
        assertEquals(titleColor, smallTitle.getCurrentTextColor());

        // a name already longer than a lowered limit loses only the deleted character
        ItemEditTextView editName = edit.findViewById(R.id.name);
        // The limit of 4 is below the name's 10 characters, and deleting the last character leaves
        // 9. This shows the existing name is not cut down to the new limit by the edit.
        editName.setMaxLength(4, true);
        EditText input = editName.findViewById(com.youzan.mobile.zui.R.id.edittext_input);
        input.getText().delete(input.length() - 1, input.length());
        assertEquals("Bar ticke", editName.getText());
    }
}
