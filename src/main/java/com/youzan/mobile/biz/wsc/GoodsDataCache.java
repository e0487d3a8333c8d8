/*
 * Shared static goods data: tag entities, goods lists keyed by string, and an insertion-ordered
 * set that drops duplicates. Every caller sees the same instances.
 */
package com.youzan.mobile.biz.wsc;

import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class GoodsDataCache {
    public static class GoodsList {
        /**
         * Empties the map and the set only; tagList is kept.
         */
        public static void clear() {
            goodsMap.clear();
            goodsSet.clear();
        }

        public static List<GoodsTagEntity> tagList = new ArrayList<>();

        public static Map<String, List<GoodsListEntity>> goodsMap = new HashMap<>();
        public static LinkedHashSet<GoodsListEntity> goodsSet = new LinkedHashSet<>();
    }
}
