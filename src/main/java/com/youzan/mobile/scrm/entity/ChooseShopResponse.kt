/*
 * Response whose typed payload is a ChooseShopEntity page of shops.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
class ChooseShopResponse : CusBaseResponse<ChooseShopEntity>()
