/*
 * Exercises the full-cut promotion list and its edit form against a local shop server. The list
 * must show promotions from more than one state, a recurring one is refused with a toast, and one
 * is opened in the editor. There the bounds of its date pickers and the round trip of its reward
 * detail through a parcelled Intent are checked, and it is renamed and saved; another promotion is
 * then deleted. Each change is confirmed by opening the list again, which reloads from the server.
 * Rows are clicked as the list itself would report a tap, so the activity's item listener runs
 * unchanged.
 */
package com.dornevik.kdt.business.marketing.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.marketing.entity.UmpRewardDetailItem;
import com.dornevik.kdt.business.marketing.entity.UmpRewardsRuleItem;
import com.dornevik.kdt.business.marketing.utils.DataCache;
import com.youzan.mobile.zui.ListItemTextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import localserver.LocalShopServer;

/** The shop's full-cut promotions (wsc://marketing/fullcut): listed by state, opened, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** Taps the list row that shows the text, as a finger on the row would. */
    private static void tapRow(PromotionActivity promotions, String text) {
        // find can return a view nested inside the row. Climbing parents until one's parent is an
        // AdapterView yields the row itself, which is the only view getPositionForView resolves.
        // If no ancestor is an AdapterView, the loop ends in an exception.
        View row = find(promotions.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // The position and the adapter's id are passed along, so the item listener receives the
        // same arguments as from a real tap.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Opens the editor for the tapped row. It checks that the next started Intent targets the
     * editor, starts the editor from that Intent, and returns only once the promotion's name is
     * shown.
     */
    private static PromotionAddOrEditActivity openTapped(PromotionActivity promotions, String title) {
        tapRow(promotions, title);
        Intent toEditor = next();
        assertEquals(PromotionAddOrEditActivity.class.getName(), toEditor.getComponent().getClassName());
        PromotionAddOrEditActivity editor = open(PromotionAddOrEditActivity.class, toEditor);
        ListItemTextView name = editor.findViewById(R.id.promotion_name_edit);
        // The name field is filled after the promotion's detail arrives, so returning before this
        // could hand callers an editor with empty fields.
        waitFor(() -> title.equals(name.getText()));
        return editor;
    }

    /** Opens the time field's picker and reads the first or last day it offers; then cancels it. */
    private static String pickerBound(PromotionAddOrEditActivity editor, int field, boolean first) {
        editor.findViewById(field).performClick();
        SignedInShop.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker dates = picker.findViewById(R.id.date_picker);
        // The start field's picker is read with first false and so gives its max date, and the end
        // field's picker gives its min date. Each bound is formatted in the default time zone,
        // down to the minute.
        String bound = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(first ? dates.getMinDate() : dates.getMaxDate()));
        // Cancelling closes the picker without changing the field, so the next call fetches its
        // own dialog as the latest one.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SignedInShop.idle();
        return bound;
    }

    /** Puts the reward detail into an Intent, writes that to a parcel and reads the detail back. */
    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T throughIntent(T detail) {
        Parcel parcel = Parcel.obtain();
        // Writing the whole Intent to a parcel forces the extra to be serialized, so any object in
        // the detail's graph that is not Serializable makes this fail.
        new Intent().putExtra("reward_detail", detail).writeToParcel(parcel, 0);
        // Rewinds the parcel to its start, so the read begins where the write began.
        parcel.setDataPosition(0);
        T back = (T) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("reward_detail");
        // Returns the parcel to its pool once the detail has been read back.
        parcel.recycle();
        return back;
    }

    @Test
    public void promotionsAreListedByStateAndOneIsRenamedAndAnotherDeleted() {
        signIn(server);
        PromotionActivity promotions = openLink("wsc://marketing/fullcut", PromotionActivity.class);
        // The list loads asynchronously, so the test waits until titles from every expected state
        // are present together.
        waitFor(() -> texts(promotions).containsAll(Arrays.asList("满100减20", "每满50减5", "中秋满200包邮", "春节满300减50")));
        // each row sums up its first rule: the condition, and what it gives (separated by two spaces)
        assertTrue(texts(promotions).containsAll(Arrays.asList("满100.00元", "减20.00元  ", "每满50.00元", "包邮    ")));
        // This promotion is on the server but must not be among the listed states.
        assertFalse(texts(promotions).contains("面包满30减3"));

        // a recurring full-cut is only shown on the phone
        tapRow(promotions, "每满50减5");
        assertEquals("循环满减活动请在PC后台查看", ShadowToast.getTextOfLatestToast());
        // After the toast no activity was started, so tapping a recurring promotion does not open
        // the editor.
        assertNull(peekNext());

        PromotionAddOrEditActivity editor = openTapped(promotions, "满100减20");
        // the start's picker offers no day after the end (2099-12-31 23:59), the end's none before the start
        assertEquals("2099-12-31 23:59", pickerBound(editor, R.id.promotion_time_start_edit, false));
        assertEquals("2020-01-01 00:00", pickerBound(editor, R.id.promotion_time_end_edit, true));
        // the detail read, with its rule, goes into an Intent and comes back from its parcel; so does one built as the entity
        assertEquals("100.00", throughIntent(DataCache.UmpRewardDetail.item).getRewardsRuleList().get(0).getReachAmount());
        UmpRewardsRuleItem rule = new UmpRewardsRuleItem();
        rule.setReachAmount("50.00");
        UmpRewardDetailItem detail = new UmpRewardDetailItem();
        detail.setRewardsRuleList(Collections.singletonList(rule));
        // A detail built directly from the entity classes, with one rule, must survive the parcel
        // the same way.
        assertEquals("50.00", throughIntent(detail).getRewardsRuleList().get(0).getReachAmount());
        ((ListItemTextView) editor.findViewById(R.id.promotion_name_edit)).setText("满100立减20");
        editor.findViewById(R.id.promotion_save).performClick();
        // The editor finishes only once saving is done, so the list opened next reads the new
        // name.
        waitFor(editor::isFinishing);

        PromotionActivity again = openLink("wsc://marketing/fullcut", PromotionActivity.class);
        waitFor(() -> texts(again).contains("满100立减20"));
        // The old title being gone shows that the rename replaced the promotion rather than adding
        // a second one.
        assertFalse(texts(again).contains("满100减20"));

        PromotionAddOrEditActivity upcoming = openTapped(again, "中秋满200包邮");
        upcoming.findViewById(R.id.promotion_delete_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(upcoming::isFinishing);

        PromotionActivity third = openLink("wsc://marketing/fullcut", PromotionActivity.class);
        // Both conditions are checked inside one wait because the list fills asynchronously; the
        // renamed promotion stays and the deleted one is gone.
        waitFor(() -> texts(third).contains("满100立减20") && !texts(third).contains("中秋满200包邮"));
    }
}
