/*
 * Namespace of nested interfaces for goods constants; every nested interface shown declares no
 * members. ActivityType carries a Type annotation type.
 */
package com.youzan.mobile.biz.retail.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface GoodsConstant {

    interface ACTION {
    }

    interface ONLINE_GOODS_VALUATION_TYPE {
    }

    interface ONLINE_GOODS_SELL_TYPE {
    }

    interface ONLINE_GOODS_SOLD_TIME {
    }

    interface ONLINE_GOODS_GROUP_TYPE {
    }

    interface ONLINE_GOODS_ACCOUNT_DISCOUNT {
    }

    interface ONLINE_GOODS_EFFECTIVE_TYPE {
    }

    interface ONLINE_GOODS_BIZ_MARK_CODE {
    }

    interface ONLINE_GOODS_TYPE {
    }

    interface ONLINE_GOODS_DISPLAY {
    }

    interface ONLINE_GOODS_SOLD_STATUS {
    }

    interface OFFLINE_PERM_STATUS {
    }

    interface SKU_SOURCE {
    }

    interface EXTRA_KEYS {
    }

    interface Url {
    }

    interface POINTS {
    }

    interface INTENT_SKU {
    }

    interface INTENT_ACTION {
    }

    interface ActivityType {
        /**
         * SOURCE retention means the compiler drops Type, so it serves only source-level checks
         * such as lint.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface Type {
        }
    }
}
