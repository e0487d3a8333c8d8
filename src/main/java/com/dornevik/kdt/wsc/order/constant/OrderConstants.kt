package com.dornevik.kdt.wsc.order.constant

/** Intent extra of the weex container ("wsc://weex"): the page's JSON data. */
const val WEEX_EXTRA_DATA = "EXTRA_DATA"

/** Intent extra of the weex container: the H5 address shown when the page is not a weex page. */
const val WEEX_EXTRA_H5_URL = "EXTRA_H5_URL"

/** Intent extra of the weex container: the weex address (or type) the page opens with. */
const val WEEX_URI_TYPE = "URI_TYPE"

/** Config-center module holding the order-detail v2 gray-release keys. */
const val WSC_GRAY_CONFIG_KEY = "wsc-app"

/** Config-center module holding the live-order ("bao dan") screen keys. */
const val ORDER_BOOM_CONFIG_KEY = "wsc-app"
