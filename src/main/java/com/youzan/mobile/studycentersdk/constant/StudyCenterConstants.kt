/*
 * Shared keys: the float window tag, the preference key for shopBizTag, and the ZanSecurity lookup
 * names for the client credentials.
 */
package com.youzan.mobile.studycentersdk.constant

object StudyCenterConstants {
    const val FLOAT_WINDOW_TAG = "study"
    const val KEY_SHOP_BIZ_TAG = "study_shop_biz_tag"

    object Security {
        const val CLIENT_ID = "CLIENT_ID"
        const val CLIENT_SECRET = "CLIENT_SECRET"
    }
}
