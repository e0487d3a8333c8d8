/*
 * Supplies the pages of a goods list pager, one fragment for each goods type 0, 1 and 2, and uses
 * pageMode to choose a batch-edit fragment or a common list fragment. getItem creates each
 * fragment with its goods type and the current tag as arguments and records it in the fragments
 * array. setGoodsTag, dispatchKeyword and refreshFragments then reach the live fragments through
 * that array. Slots stay null until getItem fills them, and those methods skip them.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.youzan.mobile.biz.wsc.ui.base.AbsGoodsListFragment;
import com.youzan.mobile.biz.wsc.ui.base.BaseDataFragment;
import com.youzan.mobile.biz.wsc.ui.edit.MultipleEditGoodsListFragment;
import com.youzan.mobile.biz.wsc.ui.list.CommonGoodsListFragment;

import java.util.List;

public class GoodsListPagerAdapter extends BaseFragmentPagerAdapter {

    private int[] goodsTypes;
    private String queryType;
    private int pageMode = 0;

    private String goodsTag;

    private BaseDataFragment firstFragment;
    private BaseDataFragment secondFragment;
    private BaseDataFragment thirdFragment;

    private BaseDataFragment[] fragments;

    public GoodsListPagerAdapter(Context context, FragmentManager fragmentManager, List<String> titleList,
                                 String tag, int pageMode,
                                 String queryType) {
        super(context, fragmentManager, titleList);
        goodsTag = tag;
        this.pageMode = pageMode;
        this.queryType = queryType;

        goodsTypes = new int[]{0, 1, 2};
        // The array is built from the three fields' values at this point, which are all null;
        // getItem writes into the array slots, not into the named fields.
        fragments = new BaseDataFragment[]{firstFragment, secondFragment, thirdFragment};

    }

    public String getGoodsTag() {
        return goodsTag;
    }

    /**
     * Also pushes the new tag into each recorded CommonGoodsListFragment; fragments created later
     * get the tag through their arguments in getItem.
     */
    public void setGoodsTag(String goodsTag) {
        this.goodsTag = goodsTag;
        for (BaseDataFragment fragment : fragments) {
            if (fragment instanceof CommonGoodsListFragment) {
                ((CommonGoodsListFragment) fragment).updateGoodsTag(goodsTag);
            }
        }
    }

    /**
     * The page index also indexes goodsTypes, so only 0 to 2 are valid; each call builds a new
     * fragment and replaces the one recorded for that page.
     */
    @Override
    public Fragment getItem(int i) {

        // 1 为批量编辑模式
        if (1 == pageMode) {
            fragments[i] = MultipleEditGoodsListFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("GOODS_TYPE", goodsTypes[i]);
            bundle.putString("GOODS_TAG", this.goodsTag);
            fragments[i].setArguments(bundle);
        } else {
            fragments[i] = CommonGoodsListFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("GOODS_TYPE", goodsTypes[i]);
            bundle.putString("GOODS_TAG", this.goodsTag);
            // queryType is added only in the common mode and only when it is set, so a null
            // queryType leaves the key out of the arguments.
            if (queryType != null) {
                bundle.putString("queryType", queryType);
            }
            fragments[i].setArguments(bundle);
        }

        return fragments[i];
    }

    /**
     *  分发搜索关键字
     */
    public void dispatchKeyword(String keyword) {
        for (BaseDataFragment fragment : fragments) {
            if (fragment instanceof AbsGoodsListFragment) {
                ((AbsGoodsListFragment) fragment).setKeyword(keyword);
            }
        }
    }

    public void refreshFragments() {
        for (BaseDataFragment fragment : fragments) {
            if (fragment != null && fragment instanceof AbsGoodsListFragment ) {
                ((AbsGoodsListFragment) fragment).refreshData();
            }
        }
    }

}
