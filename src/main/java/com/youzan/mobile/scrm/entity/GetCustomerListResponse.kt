/*
 * The CusBaseResponse envelope specialised to carry one GetCustomerListRes page.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
class GetCustomerListResponse : CusBaseResponse<GetCustomerListRes>()
