/*
 * Supplies GroupSaleService as a function value; each invoke asks
 * CarmenServiceFactory.createService for an implementation of that interface.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import com.youzan.mobile.marketing.groupsale.service.GroupSaleService
import com.youzan.mobile.remote.CarmenServiceFactory

internal object GroupSaleServiceProvider : () -> GroupSaleService {
    override fun invoke(): GroupSaleService =
            CarmenServiceFactory.createService(GroupSaleService::class.java)
}
