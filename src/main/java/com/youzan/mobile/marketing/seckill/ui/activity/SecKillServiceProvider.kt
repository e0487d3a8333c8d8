/*
 * Singleton function object that, on each call, asks CarmenServiceFactory for a SecKillService
 * implementation and returns it.
 */
package com.youzan.mobile.marketing.seckill.ui.activity

import com.youzan.mobile.marketing.seckill.service.SecKillService
import com.youzan.mobile.remote.CarmenServiceFactory

internal object SecKillServiceProvider: () -> SecKillService{
    override fun invoke(): SecKillService {
        return CarmenServiceFactory.createService(SecKillService::class.java)
    }
}
