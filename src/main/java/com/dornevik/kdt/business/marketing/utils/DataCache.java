/*
 * Holds process-wide static state: a shared CanSyncWechatCache instance, plus UmpRewardDetail's
 * selected index and item, which are visible to every caller.
 */
package com.dornevik.kdt.business.marketing.utils;

import com.dornevik.kdt.business.marketing.model.UmpRewardDetailItem;

public class DataCache {
    public static CanSyncWechatCache wechatCache = new CanSyncWechatCache();

    public static class CanSyncWechatCache {

    }

    public static class UmpRewardDetail {
        public static int selectedIndex = -1;
        public static UmpRewardDetailItem item = null;

        public static void clear() {
            item = null;
        }

        /**
         * Unlike clear, which only nulls item, reset installs a fresh item with a null preference
         * type and null rules list and sets selectedIndex back to -1.
         */
        public static void reset() {
            clear();

            item = new UmpRewardDetailItem();
            item.setPreferenceType(null);
            item.setRewardsRuleList(null);
            selectedIndex = -1;
        }
    }
}
