/*
 * Tests the tier editor reached from a full-cut promotion's form. It adds a second
 * reach-and-return tier, picks a present for the first tier and a coupon for the second, and saves
 * both screens. Robolectric does not pass results between activities, so each chooser's and the
 * condition screen's result are handed back by hand with receiveResult. Reopening the promotion
 * from a fresh list and then its conditions proves the tiers were stored on the server, not just
 * held in memory.
 */
package com.dornevik.kdt.business.marketing.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.zui.ListItemTextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * A full-cut's conditions (the promotion form's condition row): a second tier added there, a present
 * picked for the first tier from the gift chooser and a coupon for the second from the coupon
 * chooser are saved with the promotion, and the conditions opened again show them as the server kept them.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionConditionSettingActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(Activity page, String text) {
        // The helper waits for the text first because the gift list also loads asynchronously. It
        // then climbs from the found view to the row that is a direct child of an AdapterView and
        // clicks it with its position and id.
        waitFor(() -> texts(page).contains(text));
        View row = find(page.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * A new list is opened on each call, so the promotion is read from the server again.
     */
    private static PromotionAddOrEditActivity openPromotion(String title) {
        tapRow(openLink("wsc://marketing/fullcut", PromotionActivity.class), title);
        PromotionAddOrEditActivity editor = open(PromotionAddOrEditActivity.class, next());
        ListItemTextView name = editor.findViewById(R.id.promotion_name_edit);
        waitFor(() -> title.equals(name.getText()));
        return editor;
    }

    /**
     * Reads the text of one view in a tier row. EditText is a TextView, so the same cast serves
     * both the amount inputs and the chosen-item titles.
     */
    private static String field(View tier, int id) {
        return ((TextView) tier.findViewById(id)).getText().toString();
    }

    @Test
    public void aSecondTierIsSavedWithThePromotion() {
        signIn(server);
        PromotionAddOrEditActivity editor = openPromotion("满100减20");
        // The condition row is found by its label text rather than by id, so the click lands on
        // the view that shows that label.
        SignedInShop.clickText(editor.getWindow().getDecorView(), editor.getString(R.string.promotion_condition_setting));
        Intent toConditions = next();
        assertEquals(PromotionConditionSettingActivity.class.getName(), toConditions.getComponent().getClassName());
        PromotionConditionSettingActivity conditions = open(PromotionConditionSettingActivity.class, toConditions);
        LinearLayout tiers = conditions.findViewById(R.id.promotion_tiers);
        assertEquals(1, tiers.getChildCount());
        // Before any change the promotion has a single tier, and its reach amount comes back from
        // the server as "100.00".
        assertEquals("100.00", field(tiers.getChildAt(0), R.id.promotion_tier_reach));

        // The second tier's row is read straight after the click, so the add button must insert it
        // synchronously.
        conditions.findViewById(R.id.promotion_add_tier).performClick();
        ((EditText) tiers.getChildAt(1).findViewById(R.id.promotion_tier_reach)).setText("200");
        ((EditText) tiers.getChildAt(1).findViewById(R.id.promotion_tier_return)).setText("50");

        tiers.getChildAt(0).findViewById(R.id.item_title).performClick();
        Intent toGifts = next();
        PromotionGiftListActivity gifts = open(PromotionGiftListActivity.class, toGifts);
        tapRow(gifts, "赠送茶样三包");
        gifts.findViewById(R.id.promotion_gift_confirm).performClick();
        // receiveResult matches the original Intent to its request code and calls the condition
        // screen's onActivityResult with the gift list's result code and data.
        shadowOf(conditions).receiveResult(toGifts, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
        tiers.getChildAt(1).findViewById(R.id.coupon_title).performClick();
        Intent toCoupons = next();
        CouponAvailableListActivity coupons = open(CouponAvailableListActivity.class, toCoupons);
        waitFor(() -> texts(coupons).contains("新客立减5元"));
        // The coupon is selected through the container_coupon view inside its row, not through an
        // item click on the list, so the row is located first.
        View coupon = find(coupons.getWindow().getDecorView(), "新客立减5元");
        while (!(coupon.getParent() instanceof AdapterView)) coupon = (View) coupon.getParent();
        coupon.findViewById(R.id.container_coupon).performClick();
        // Leaving with back sets the coupon chooser's result, which is then handed to the
        // condition screen.
        coupons.onBackPressed();
        shadowOf(conditions).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("赠送茶样三包", field(tiers.getChildAt(0), R.id.item_title));
        assertEquals("新客立减5元", field(tiers.getChildAt(1), R.id.coupon_title));
        conditions.findViewById(R.id.promotion_condition_save).performClick();
        // Saving ends the condition screen with RESULT_OK, and its result Intent carries the
        // edited tiers.
        assertEquals(Activity.RESULT_OK, shadowOf(conditions).getResultCode());
        // Hands the edited tiers to the promotion form, so the form's save sends them along with
        // the promotion.
        shadowOf(editor).receiveResult(toConditions, Activity.RESULT_OK, shadowOf(conditions).getResultIntent());

        editor.findViewById(R.id.promotion_save).performClick();
        waitFor(editor::isFinishing);

        PromotionAddOrEditActivity again = openPromotion("满100减20");
        again.findViewById(R.id.promotion_condition_relative_layout).performClick();
        PromotionConditionSettingActivity kept = open(PromotionConditionSettingActivity.class, next());
        LinearLayout keptTiers = kept.findViewById(R.id.promotion_tiers);
        // Two tiers on reopening show that the added tier was stored; the values typed earlier and
        // both chosen titles must come back with it.
        assertEquals(2, keptTiers.getChildCount());
        assertEquals("200", field(keptTiers.getChildAt(1), R.id.promotion_tier_reach));
        assertEquals("50", field(keptTiers.getChildAt(1), R.id.promotion_tier_return));
        assertEquals("赠送茶样三包", field(keptTiers.getChildAt(0), R.id.item_title));
        assertEquals("新客立减5元", field(keptTiers.getChildAt(1), R.id.coupon_title));
    }
}
