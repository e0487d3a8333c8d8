/*
 * Fills the coupon form with three inputs that each break one rule, then saves a valid coupon. It
 * reopens the form by id to check the server's copy, then edits the coupon once more. openForm
 * starts the form by class name and adds the couponId extra only for a nonzero id, so 0 means a
 * new coupon. Each rule check reads the latest toast, so the order of fill, click and assert
 * matters: an assertion sees whatever the last click showed.
 */
package com.dornevik.kdt.business.marketing.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * A coupon added on the coupon form, as the coupon list's add button opens it, and the form
 * opened again for that coupon: the server keeps what was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponAddOrEditActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    private static CouponAddOrEditActivity openForm(long couponId) {
        Intent intent = new Intent().setClassName("com.dornevik.kdt", CouponAddOrEditActivity.class.getName());
        // Zero is never sent; the form gets no couponId and opens empty.
        if (couponId != 0) intent.putExtra("couponId", couponId);
        return open(CouponAddOrEditActivity.class, intent);
    }

    private static String text(CouponAddOrEditActivity form, int id) {
        // Casting to TextView covers the EditText fields too, as EditText extends TextView.
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Sets only the four fields the rules look at; threshold and stock keep whatever they already
     * held.
     */
    private static void fill(CouponAddOrEditActivity form, String title, String value, String start, String end) {
        ((EditText) form.findViewById(R.id.coupon_title)).setText(title);
        ((EditText) form.findViewById(R.id.coupon_value)).setText(value);
        ((EditText) form.findViewById(R.id.coupon_start_time)).setText(start);
        ((EditText) form.findViewById(R.id.coupon_end_time)).setText(end);
    }

    @Test
    public void aNewCouponPassesTheFormsRulesAndIsReadBackAndEdited() {
        signIn(server);
        CouponAddOrEditActivity form = openForm(0);

        // the form's own rules: a title, a face value above zero, the end after the start
        fill(form, "", "8", "2020-06-01 00:00:00", "2099-06-01 00:00:00");
        // Each case breaks exactly one rule and keeps the rest valid, so the toast names that
        // rule: an empty title, then a value of 0, then a start after the end.
        form.findViewById(R.id.coupon_save).performClick();
        assertEquals(form.getString(R.string.coupon_warning_empty_title), ShadowToast.getTextOfLatestToast());
        fill(form, "会员日8元券", "0", "2020-06-01 00:00:00", "2099-06-01 00:00:00");
        form.findViewById(R.id.coupon_save).performClick();
        assertEquals(form.getString(R.string.coupon_warning_empty_value), ShadowToast.getTextOfLatestToast());
        fill(form, "会员日8元券", "8", "2099-06-01 00:00:00", "2020-06-01 00:00:00");
        form.findViewById(R.id.coupon_save).performClick();
        assertEquals(form.getString(R.string.coupon_warning_time_order), ShadowToast.getTextOfLatestToast());
        // None of the refused saves closes the form.
        assertFalse(form.isFinishing());

        // Threshold 50 and stock 40 are set after fill, which leaves them alone, and both are read
        // back from the server below.
        fill(form, "会员日8元券", "8", "2020-06-01 00:00:00", "2099-06-01 00:00:00");
        ((EditText) form.findViewById(R.id.coupon_threshold)).setText("50");
        ((EditText) form.findViewById(R.id.coupon_stock)).setText("40");
        form.findViewById(R.id.coupon_save).performClick();
        // The save goes to the server, so the close is awaited; the success toast is checked only
        // after it.
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.coupon_save_success), ShadowToast.getTextOfLatestToast());

        // the seed's coupons end at 6004: the new one is 6005, read back from the server
        CouponAddOrEditActivity saved = openForm(6005L);
        // The fields fill in only after the server answers, so the title is awaited before the
        // other fields are read.
        waitFor(() -> "会员日8元券".equals(text(saved, R.id.coupon_title)));
        assertEquals("8", text(saved, R.id.coupon_value));
        assertEquals("50", text(saved, R.id.coupon_threshold));
        assertEquals("40", text(saved, R.id.coupon_stock));
        assertEquals("2099-06-01 00:00:00", text(saved, R.id.coupon_end_time));

        ((EditText) saved.findViewById(R.id.coupon_title)).setText("会员日九折前券");
        // Only the title changes; reopening below shows that the edit save kept the value.
        saved.findViewById(R.id.coupon_save).performClick();
        waitFor(saved::isFinishing);
        // A fresh form for the same id shows that the server, not the old screen, holds the new
        // title.
        CouponAddOrEditActivity again = openForm(6005L);
        waitFor(() -> "会员日九折前券".equals(text(again, R.id.coupon_title)));
        assertEquals("8", text(again, R.id.coupon_value));
    }
}
