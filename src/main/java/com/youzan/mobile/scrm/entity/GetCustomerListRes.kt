/*
 * Paged customer list, the BasePageResponse type specialised to CustomerInfo items.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
class GetCustomerListRes : BasePageResponse<CustomerInfo>()
