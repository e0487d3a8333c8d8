/*
 * Checks that the group-goods adapter in edit mode marks a goods checked only when the group id
 * appears as a whole entry in its comma-separated tagIds. "12" and "21" both contain the digit 1
 * but must not match group "1". It also checks that unchecking a goods that was never in the group
 * adds nothing to the filtered ids.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.FrameLayout;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Choosing goods for group "1": goods already in it show checked, goods in group "12" or "21" do not. */
@RunWith(RobolectricTestRunner.class)
public class GroupGoodsAdapterTest {

    @Test
    public void onlyGoodsInTheGroupShowChecked() {
        // "1" is the second entry here, so a match on the first entry alone would fail this row.
        GoodsListEntity inGroup = goods(1L, "陶瓷咖啡杯", "5,1");
        GoodsListEntity otherGroups = goods(2L, "挂耳咖啡 10 包", "12,21");
        GroupGoodsAdapter adapter = new GroupGoodsAdapter(Arrays.asList(inGroup, otherGroups), "1");
        // Edit mode is switched on before any row is built, so every row below is made in that
        // mode.
        adapter.setEditMode(true);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertTrue(box(adapter, 0, parent).isChecked());
        AppCompatCheckBox other = box(adapter, 1, parent);
        assertFalse(other.isChecked());

        // leaving it unchecked takes no goods out of the group
        adapter.setItemChecked(other, false);
        // The filtered ids stay empty, because unchecking a goods that was not in the group
        // changes nothing.
        assertEquals(0, adapter.getFilteredIds().size());
    }

    private static GoodsListEntity goods(long id, String title, String tagIds) {
        GoodsListEntity g = new GoodsListEntity();
        g.numIid = id;
        g.title = title;
        g.tagIds = tagIds;
        return g;
    }

    private static AppCompatCheckBox box(GroupGoodsAdapter adapter, int position, FrameLayout parent) {
        View row = adapter.getView(position, null, parent);
        // The checkbox is looked up inside the row that getView() built for this position.
        return row.findViewById(R.id.fragment_group_goods_edit_list_item_checkbox);
    }
}
