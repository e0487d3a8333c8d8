/*
 * Loads the trade categories for the tab pager and turns them into three views of the same list.
 * These are display names, fragment tags of the form "TradesListPagerContainerFragment_" plus the
 * category code, and a map from each tag to its named statuses. Names and tags keep the server
 * order, so index i in both refers to the same category, and the map uses the same tags as keys.
 * loadTradeCategories calls onStart before the request, onCategoriesLoaded only for a non-empty
 * result, and onError for API or request errors. It also forwards the task's onFinish.
 */
package com.dornevik.kdt.business.trade.utils;

import android.content.Context;

import com.dornevik.kdt.business.trade.entity.TradeCategoryEntity;
import com.dornevik.kdt.business.trade.entity.TradeStatusEntity;
import com.dornevik.kdt.business.trade.entity.TradeStatusWrapperEntity;
import com.dornevik.kdt.business.trade.task.TradeTask;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.shop.ShopManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单 tab 相关加载逻辑抽取
 */
public class TradeListPagerHelper {

    /**
     * success is always true as passed here; failures arrive through onError instead.
     */
    public interface GetTradeCategoriesCallback {
        void onCategoriesLoaded(boolean success, List<String> categoryNames, List<String> contentFragmentTags, HashMap<String, List<TradeStatusWrapperEntity>> contentFragmentTradeStatusMap);

        void onStart();

        void onFinish();

        void onError();
    }

    /**
     * A repeated category code yields a repeated tag.
     */
    private static List<String> buildPagerTags(List<TradeCategoryEntity> categoryEntityList) {
        List<String> fragmentTags = new ArrayList<>();
        for (TradeCategoryEntity category : categoryEntityList) {
            fragmentTags.add("TradesListPagerContainerFragment_" + category.code);
        }
        return fragmentTags;
    }

    private static List<String> extractCategoryNames(List<TradeCategoryEntity> categoryEntityList) {
        List<String> categoryNames = new ArrayList<>();
        for (TradeCategoryEntity category : categoryEntityList) {
            categoryNames.add(category.name);
        }
        return categoryNames;
    }

    /**
     * Statuses with empty names are skipped and each wrapper records its category's code: category
     * "c1" with statuses ("s1","Paid") and ("s2","") maps "TradesListPagerContainerFragment_c1" to
     * one wrapper ("c1","s1","Paid"); a repeated code replaces the earlier entry.
     */
    private static HashMap<String, List<TradeStatusWrapperEntity>> buildStatusMap(List<TradeCategoryEntity> categoryEntityList) {
        HashMap<String, List<TradeStatusWrapperEntity>> contentFragmentTradeStatusMap = new HashMap<>();

        for (TradeCategoryEntity category : categoryEntityList) {
            List<TradeStatusWrapperEntity> statusWrapperEntities = new ArrayList<>();
            List<TradeStatusEntity> statusEntities = category.status;
            String parentStatusCode = category.code;
            for (TradeStatusEntity statusEntity : statusEntities) {
                if (StringUtils.isNotEmpty(statusEntity.name)) {
                    TradeStatusWrapperEntity statusWrapperEntity = new TradeStatusWrapperEntity(parentStatusCode, statusEntity.code, statusEntity.name);
                    statusWrapperEntities.add(statusWrapperEntity);
                }
            }
            contentFragmentTradeStatusMap.put("TradesListPagerContainerFragment_" + category.code, statusWrapperEntities);
        }
        return contentFragmentTradeStatusMap;
    }

    public static void loadTradeCategories(Context ctx, final GetTradeCategoriesCallback categoryCallback) {
        if (categoryCallback != null) {
            categoryCallback.onStart();
        }

        // Stays null unless the user is a store manager, whose request is limited to their store.
        Map<String, String> param = null;
        if (UserPermissionManage.getInstance().getUserInfo().getRole().isStoreManager()) {
            param = new HashMap<>();
            param.put("store_id", ShopManager.getStoreId());
        }

        TradeTask tradeTask = new TradeTask();
        tradeTask.getTradeCategories(ctx, param, new BaseTaskCallback<List<TradeCategoryEntity>>() {
            @Override
            public void onSuccess(List<TradeCategoryEntity> data, int id) {
                // A null or empty list calls neither onCategoriesLoaded nor onError.
                if (data != null && data.size() > 0) {
                    List<TradeCategoryEntity> newCategoryEntityList = new ArrayList<>();
                    // The callback works on a copy, not on the task's list.
                    newCategoryEntityList.addAll(data);
                    LogUtils.debug("getTradeCategories", "network success");

                    if (categoryCallback != null) {
                        categoryCallback.onCategoriesLoaded(true,
                                extractCategoryNames(newCategoryEntityList),
                                buildPagerTags(newCategoryEntityList),
                                buildStatusMap(newCategoryEntityList));
                    }
                }
            }

            @Override
            public void onFinish() {
                if (categoryCallback != null) {
                    categoryCallback.onFinish();
                }
            }

            @Override
            public void onApiError(ErrorResponse e) {
                // API errors and request errors both map to the same onError.
                if (categoryCallback != null) {
                    categoryCallback.onError();
                }
            }

            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                if (categoryCallback != null) {
                    categoryCallback.onError();
                }
            }
        });
    }
}
