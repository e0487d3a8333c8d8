/*
 * Serves three inventory list pages, created for sold status 0, 1 and 2, in a view pager and gives
 * callers access to them by index. The adapter keeps its own list of the page fragments so helper
 * methods can reach each page's adapter, refresh layout and loader. instantiateItem keeps that
 * list pointing at the fragments the pager actually shows. Selection mode and tag filtering first
 * change the goods entities or fragment state, then trigger a redraw or reload.
 */
package com.dornevik.kdt.business.store.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.dornevik.kdt.business.store.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.business.store.entity.NewMultiStoreGoodsItemWithPriceEntity;
import com.dornevik.kdt.business.store.ui.InventoryGoodsListFragment;

import java.util.Arrays;
import java.util.List;

public class InventoryPagerAdapter extends FragmentStatePagerAdapter {

    private List<InventoryGoodsListFragment> fragments;
    private Context context;

    public InventoryPagerAdapter(Context context, FragmentManager fm, String shopId) {
        super(fm);
        // The fragments are created here, and getItem always returns the instances in this list.
        // Instances the pager restores from saved state replace them in instantiateItem.
        // The list has a fixed size.
        this.fragments =
                Arrays.asList(InventoryGoodsListFragment.newInstance(shopId, 0),
                        InventoryGoodsListFragment.newInstance(shopId, 1),
                        InventoryGoodsListFragment.newInstance(shopId, 2));

        this.context = context;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are rebuilt instead of kept at their old position.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Storing whatever super returned, whether newly made through getItem or restored, keeps
        // getFragment and the other helpers working on the attached fragment.
        fragments.set(position, (InventoryGoodsListFragment) item);
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.multi_store_inventory_solding);
            case 1:
                return context.getString(R.string.multi_store_inventory_sold_out);
            case 2:
                return context.getString(R.string.multi_store_inventory_partly_sold);
        }
        // Positions outside 0 to 2 get an empty title.
        return "";
    }

    public InventoryGoodsListFragment getFragment(int index) {
        return fragments.get(index);
    }

    public List<NewMultiStoreGoodsItemWithPriceEntity> getGoodsList(int index) {
        final InventoryGoodsListFragment fragment = fragments.get(index);
        return fragment.adapter.getData();
    }

    //进入多选模式
    public void enterSelectionMode(int index) {
        for (NewMultiStoreGoodsItemWithPriceEntity goodsItem : getGoodsList(index)) {
            goodsItem.showSelector = true;
            // Entering clears earlier picks so every item starts unchecked; notifyDataSetChanged
            // then redraws all rows of that page.
            goodsItem.isSelected = false;
        }
        final InventoryGoodsListFragment fragment = getFragment(index);
        fragment.adapter.notifyDataSetChanged();
    }

    //退出多选模式
    public void exitSelectionMode(int index) {
        for (NewMultiStoreGoodsItemWithPriceEntity goodsItem : getGoodsList(index)) {
            goodsItem.showSelector = false;
            // Leaving also clears isSelected, so no selection carries into the next selection
            // mode.
            goodsItem.isSelected = false;
        }
        final InventoryGoodsListFragment fragment = getFragment(index);
        fragment.adapter.notifyDataSetChanged();
    }

    @InventoryGoodsListFragment.SoldStatus
    public int getSoldStatus(int index) {
        return fragments.get(index).soldStatus;
    }

    public void refreshGoodsList(int index) {
        final InventoryGoodsListFragment fragment = fragments.get(index);
        fragment.dispatchLoad();
    }

    public void refreshFragment(int index) {
        final InventoryGoodsListFragment fragment = getFragment(index);
        fragment.adapter.notifyDataSetChanged();
    }

    public void setListEnabled(int pos, boolean enabled) {
        InventoryGoodsListFragment fragment = fragments.get(pos);
        // Enables or disables the page's refreshLayout; the goods list data is not touched.
        fragment.refreshLayout.setEnabled(enabled);
    }

    public void filterByTag(GoodsTagEntity entity) {
        // The tag is applied to all three pages and each one reloads, not only the visible page.
        for (InventoryGoodsListFragment fragment : fragments) {
            fragment.setGoodsTag(entity);
            fragment.dispatchLoad();
        }
    }
}
