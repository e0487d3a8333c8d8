/*
 * Lists the trades of one fan or buyer. newInstance packs fan id, buyer id, fan type and order
 * status into the arguments, and onCreate copies them into fields. getRequestParams then turns
 * those fields into the query the base list class sends. The overrides switch on auto-loading,
 * caching and pull-to-refresh.
 */
package com.dornevik.kdt.business.trade.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.biz.user.fans.FansTypes;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.shop.ShopManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易单的列表fragment
 */
public class UserTradesListFragment extends AbsTradesListFragment {
    /**
     * 粉丝 ID
     */
    private String fansId;

    /**
     * 买家ID
     */
    private String buyerId;
    /**
     * 粉丝类型
     */
    private int userType = 0;
    /**
     * 订单筛选
     */
    private String orderStatus;

    public static UserTradesListFragment newInstance(String fansId, String buyerId, int type, String orderStatus) {
        UserTradesListFragment fragment = new UserTradesListFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_FANS_ID", fansId);
        args.putString("EXTRA_BUYER_ID", buyerId);
        args.putInt("EXTRA_WEIXIN_USER_TYPE", type);
        args.putString("EXTRA_ORDER_STATUS", orderStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        FansTypes.isYouzanFansType(userType);
        // Distribution fans send buyer_id only when no fan id is known and "0" otherwise; other
        // fans always send the buyer id.
        if (FansTypes.isFenxiaoFansType(userType)) {
            params.put("buyer_id", fansId == null ? buyerId : "0");
        } else {
            params.put("buyer_id", buyerId);
        }
        String buyerId = params.get("buyer_id");
        // fans_id is sent only when buyer_id is empty or "0", and "0" otherwise: a distributor
        // with fan "12" and buyer "34" gives buyer_id "0" and fans_id "12"; a regular fan with
        // buyer "34" gives buyer_id "34" and fans_id "0".
        if (StringUtils.isEmpty(buyerId) || "0".equals(buyerId)) {
            params.put("fans_id", fansId);
        } else {
            params.put("fans_id", "0");
        }
        params.put("fans_type", userType + "");
        // Store managers see only their own store's trades.
        if (UserPermissionManage.getInstance().getUserInfo().getRole().isStoreManager()) {
            //店长权限
            params.put("store_id", ShopManager.getStoreId());
        }
        // The status filter is sent only when one was given.
        if (!TextUtils.isEmpty(orderStatus)) {
            //筛选
            params.put("status", orderStatus);
        }
        return params;
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: null ids and status, and type 0.
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        if (bundle.containsKey("EXTRA_FANS_ID")) {
            fansId = bundle.getString("EXTRA_FANS_ID", null);
        }

        if (bundle.containsKey("EXTRA_BUYER_ID")) {
            buyerId = bundle.getString("EXTRA_BUYER_ID", null);
        }

        if (bundle.containsKey("EXTRA_WEIXIN_USER_TYPE")) {
            userType = bundle.getInt("EXTRA_WEIXIN_USER_TYPE", 0);
        }

        if (bundle.containsKey("EXTRA_ORDER_STATUS")) {
            orderStatus = bundle.getString("EXTRA_ORDER_STATUS", null);
        }
    }

    @Override
    protected boolean shouldFinishOnOpen() {
        return false;
    }
}
