package com.youzan.mobile.biz.wsc.ui.edit;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.module.property.BasePropertyManageFragment;
import com.youzan.mobile.biz.common.module.property.PropertyManageFragment;
import com.youzan.mobile.biz.common.module.property.PropertyValueSelectFragment;
import com.youzan.mobile.biz.retail.common.base.WrapperActivity;
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The property screen of a goods that has the most properties, five, as the editor opens it: the first is
 * deleted, then the row that moved up is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyManageDeleteTest {

    @Test
    public void deletingTheFirstOfFivePropertiesBringsBackTheAddRow() {
        ArrayList<GoodsPropertyVo> properties = new ArrayList<>();
        for (long id = 1; id <= 5; id++) properties.add(new GoodsPropertyVo("属性" + id, id, false, null));
        Bundle args = new Bundle();
        args.putParcelableArrayList(BasePropertyManageFragment.ARGS_GOODS_PROPERTY, properties);
        Activity manage = open(WrapperActivity.class, new Intent()
                .putExtra(WrapperActivity.EXTRA_FRAGMENT_CLASS, PropertyManageFragment.class.getName())
                .putExtra(WrapperActivity.EXTRA_FRAGMENT_ARGS, args));
        idle();
        RecyclerView list = manage.findViewById(R.id.property_manage_list);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // the rows the list is told of: the five properties, then what each change adds or removes
        int[] told = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
            }
        });

        View first = list.getChildAt(0);
        first.findViewById(R.id.item_sdk_retail_action_view).performClick();
        first.findViewById(R.id.item_sdk_retail_confirm_view).performClick();
        idle();
        // four properties and the add row, as the list was told
        assertEquals(5, adapter.getItemCount());
        assertEquals(adapter.getItemCount(), told[0]);
        assertEquals("属性2", ((TextView) list.getChildAt(0).findViewById(R.id.name_content)).getText().toString());

        // the first row now opens the values of 属性2, which the values screen hands back for the first place
        list.getChildAt(0).findViewById(R.id.name_click_panel).performClick();
        Intent valueIntent = next();
        assertEquals(PropertyValueSelectFragment.class.getName(), valueIntent.getStringExtra(WrapperActivity.EXTRA_FRAGMENT_CLASS));
        Bundle valueArgs = valueIntent.getBundleExtra(WrapperActivity.EXTRA_FRAGMENT_ARGS);
        assertEquals(2L, valueArgs.getLong(BasePropertyManageFragment.ARGS_CHECKED_PROPERTY_ID));
        assertEquals(0, valueArgs.getInt(BasePropertyManageFragment.ARGS_CHECKED_PROPERTY_INDEX));
    }
}
