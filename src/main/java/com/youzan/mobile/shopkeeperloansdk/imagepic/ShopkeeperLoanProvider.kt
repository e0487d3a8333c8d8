package com.youzan.mobile.shopkeeperloansdk.imagepic

import android.support.v4.content.FileProvider

/*
 * A FileProvider subclass of its own, without changes.
 */
class ShopkeeperLoanProvider : FileProvider()
