/*
 * Searches on-sale goods through the "kdt.items.onsale/1.0.0/get" API so the user can pick one
 * item and return it to the calling activity. Nothing loads at creation; setSearchKeyword stores
 * the keyword, clears the adapter and calls reload, and getParams sends the keyword. onCreateView
 * reads the "registerType" argument into userType before the base view is built. onGoodsClick uses
 * that value to decide whether an item marked as unsupported for mini programs may be returned. A
 * returned item goes back through setResult with RESULT_CODE_SEARCH_ON_SALE, and then the fragment
 * finishes.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.adapter.OnsaleGoodsAdapter;
import com.dornevik.kdt.business.goods.adapter.OnsaleGoodsBaseAdapter;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.core.utils.ViewHolderUtil;
import com.dornevik.kdt.medium.biz.user.fans.FansUserUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchOnsaleGoodsListFragment extends NolockAbsGoodsListFragment {

    /**
     * Null until setSearchKeyword accepts a keyword; while it is null, getParams sends no entries.
     */
    private String searchKeyword;
    /**
     * Taken from the "registerType" argument; it stays null when the argument is absent or empty.
     */
    private String userType;

    @Override
    protected String getFragmentName() {
        return "SearchGoodsListFragment";
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }

    @Override
    protected boolean isRefreshable() {
        return false;
    }

    /**
     * No request is made at creation; the first load comes from setSearchKeyword calling reload.
     */
    @Override
    protected boolean shouldLoadInitially() {
        return false;
    }

    @Override
    protected String getApiName() {
        return "kdt.items.onsale/1.0.0/get";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (searchKeyword != null) {
            params.put("", searchKeyword);
        }
        return params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a non-empty value is stored, so userType stays null otherwise, and onGoodsClick
        // then refuses marked items with the empty-user-type toast.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("registerType"))) {
            userType = getArguments().getString("registerType");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static SearchOnsaleGoodsListFragment requestPage() {
        return new SearchOnsaleGoodsListFragment();
    }

    @Override
    protected boolean isFirstPageCacheable() {
        return true;
    }

    @Override
    protected OnsaleGoodsBaseAdapter createAdapter() {
        return new OnsaleGoodsAdapter(getContext());
    }

    @Override
    protected void onGoodsClick(GoodsListEntity goods, View view) {
        // The visibility of this label in the tapped row decides whether the user type is checked
        // before the item is returned.
        TextView labelNotSupportMiniProgram = (TextView) ViewHolderUtil.get(view, R.id.label_not_support_mini_program);
        if (labelNotSupportMiniProgram.getVisibility() == View.VISIBLE) {
            // A marked item is refused when userType is empty or identifies a mini program user;
            // in every other case, and for every unmarked item, the goods are returned.
            if (TextUtils.isEmpty(userType)) {
                ToastUtil.show(getContext(), "用户类型不能为空");
            } else if (FansUserUtils.isMiniProgramUser(userType)) {
                ToastUtil.show(getContext(), "该商品不支持小程序，不能发送");
            } else {
                returnGoodsResult(goods);
            }
        } else {
            returnGoodsResult(goods);
        }
    }

    private void returnGoodsResult(GoodsListEntity goods) {
        Intent data = new Intent();
        // The caller reads the goods under this exact extra key, so both sides must use the same
        // string.
        data.putExtra("goods_enity", goods);
        attachActivity.setResult(OnSaleGoodListActivity.RESULT_CODE_SEARCH_ON_SALE, data);
        finish();
    }

    public void setSearchKeyword(String keyword) {
        // Empty keywords are ignored; null passes this check because equals is called on the
        // literal.
        if ("".equals(keyword)) {
            return;
        }
        // A search made while loading is flagged is dropped rather than queued.
        if (loading) {
            return;
        }
        // The flag is set before the adapter is cleared and reload is called, so repeated calls
        // during this load return early.
        loading = true;
        this.searchKeyword = keyword;
        adapter.clear();
        reload();
    }

}
