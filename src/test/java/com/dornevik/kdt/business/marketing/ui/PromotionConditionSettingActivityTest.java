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
 * A full-cut's conditions (the promotion form's condition row): a second tier added there is
 * saved with the promotion, and the conditions opened again show both tiers as the server kept them.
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

    private static PromotionAddOrEditActivity openPromotion(String title) {
        PromotionActivity promotions = openLink("wsc://marketing/fullcut", PromotionActivity.class);
        waitFor(() -> texts(promotions).contains(title));
        View row = find(promotions.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        PromotionAddOrEditActivity editor = open(PromotionAddOrEditActivity.class, next());
        ListItemTextView name = editor.findViewById(R.id.promotion_name_edit);
        waitFor(() -> title.equals(name.getText()));
        return editor;
    }

    private static String field(View tier, int id) {
        return ((EditText) tier.findViewById(id)).getText().toString();
    }

    @Test
    public void aSecondTierIsSavedWithThePromotion() {
        signIn(server);
        PromotionAddOrEditActivity editor = openPromotion("满100减20");
        SignedInShop.clickText(editor.getWindow().getDecorView(), editor.getString(R.string.promotion_condition_setting));
        Intent toConditions = next();
        assertEquals(PromotionConditionSettingActivity.class.getName(), toConditions.getComponent().getClassName());
        PromotionConditionSettingActivity conditions = open(PromotionConditionSettingActivity.class, toConditions);
        LinearLayout tiers = conditions.findViewById(R.id.promotion_tiers);
        assertEquals(1, tiers.getChildCount());
        assertEquals("100.00", field(tiers.getChildAt(0), R.id.promotion_tier_reach));

        conditions.findViewById(R.id.promotion_add_tier).performClick();
        ((EditText) tiers.getChildAt(1).findViewById(R.id.promotion_tier_reach)).setText("200");
        ((EditText) tiers.getChildAt(1).findViewById(R.id.promotion_tier_return)).setText("50");
        conditions.findViewById(R.id.promotion_condition_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(conditions).getResultCode());
        shadowOf(editor).receiveResult(toConditions, Activity.RESULT_OK, shadowOf(conditions).getResultIntent());

        editor.findViewById(R.id.promotion_save).performClick();
        waitFor(editor::isFinishing);

        PromotionAddOrEditActivity again = openPromotion("满100减20");
        again.findViewById(R.id.promotion_condition_relative_layout).performClick();
        PromotionConditionSettingActivity kept = open(PromotionConditionSettingActivity.class, next());
        LinearLayout keptTiers = kept.findViewById(R.id.promotion_tiers);
        assertEquals(2, keptTiers.getChildCount());
        assertEquals("200", field(keptTiers.getChildAt(1), R.id.promotion_tier_reach));
        assertEquals("50", field(keptTiers.getChildAt(1), R.id.promotion_tier_return));
    }
}
