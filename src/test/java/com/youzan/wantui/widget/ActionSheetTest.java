/*
 * Opens PromotionAddOrEditActivity in add mode through the signed-in helper and clicks the
 * join-goods row twice. The first pass checks the sheet's texts, cancels it, and confirms the
 * row's label did not change. The second pass taps the first item's title and checks the new label
 * and that the "selectGoods" fragment is gone.
 */
package com.youzan.wantui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.marketing.ui.PromotionAddOrEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The goods-range sheet of a new full-reduction promotion ({@code PromotionAddOrEditActivity}, as the
 * promotion list's "add" opens it): the join-goods row shows an {@code ActionSheet} with its tip and two items;
 * "cancel" closes it with nothing chosen, and the first item sets the whole shop's goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {

    @Test
    public void goodsRangeSheetChoosesAllGoods() {
        // The is_add_promotion extra set to true opens the editor for a new promotion rather than
        // an existing one.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), PromotionAddOrEditActivity.class)
                .putExtra("is_add_promotion", true);
        PromotionAddOrEditActivity screen = SignedInShop.open(PromotionAddOrEditActivity.class, add);
        TextView joinGoods = screen.findViewById(R.id.promotion_join_goods_num);
        // Saved so the cancel path can be shown to leave the label untouched.
        String before = joinGoods.getText().toString();
        View row = screen.findViewById(R.id.promotion_join_goods_relative_layout);

        row.performClick();
        SignedInShop.idle();
        ActionSheet sheet = (ActionSheet) screen.getSupportFragmentManager().findFragmentByTag("selectGoods");
        assertNotNull(sheet);
        // Gathers the texts under the sheet's view, so the tip and both item labels are checked in
        // one list.
        List<String> shown = SignedInShop.texts(sheet.getView());
        assertTrue(shown.contains("请选择商品"));
        String all = screen.getString(R.string.app_marketing_join_good_choice_all_goods);
        assertTrue(shown.contains(all));
        assertTrue(shown.contains(screen.getString(R.string.app_marketing_join_good_choice_some_goods)));
        SignedInShop.tap(sheet.getView().findViewById(R.id.tv_cancel));
        SignedInShop.idle();
        assertFalse(sheet.isAdded());
        assertEquals(before, joinGoods.getText().toString());

        row.performClick();
        SignedInShop.idle();
        // The lookup runs again because the cancelled sheet was removed. The second click is
        // expected to add a new fragment under the same tag.
        DialogFragment again = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("selectGoods");
        RecyclerView items = again.getView().findViewById(R.id.recycler_view);
        // a touch on the row's title reaches the row
        SignedInShop.tap(items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title));
        SignedInShop.idle();
        assertEquals(screen.getString(R.string.app_marketing_join_good_choice_all_goods_text), joinGoods.getText().toString());
        // A null lookup by tag shows that choosing an item removed the sheet, not just hid it.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("selectGoods"));
    }
}
