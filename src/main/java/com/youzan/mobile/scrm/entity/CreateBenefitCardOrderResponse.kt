package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/** Reply to creating a paid benefit-card order: the cashier data needed to collect the payment. */
@Keep
class CreateBenefitCardOrderResponse : CusBaseResponse<CreateBenefitCardOrderData>()
