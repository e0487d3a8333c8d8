/*
 * Refreshes the shop's business tag from the server and keeps it in two places: StudyCenterConfig
 * in memory and a stored int preference. Each refreshShopTag call subscribes once and runs the
 * request through RemoteTransformerRx2 with the config's application. It writes only when the
 * returned tag differs from the one held in config.
 */
package com.youzan.mobile.studycentersdk.remote

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.remote.response.ShopTagResponse
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.RemoteTransformerRx2
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.ToastObserver
import com.youzan.mobile.studycentersdk.utils.StudySDKPrefUtils

class StudyCenterTagProvider private constructor() {
    private val studyService: StudyService
            by lazy { CarmenServiceFactory.createService(StudyService::class.java) }

    companion object {
        private var instance: StudyCenterTagProvider? = null
        fun getInstance(): StudyCenterTagProvider {
            instance = instance ?: StudyCenterTagProvider()
            return instance!!
        }
    }

    fun refreshShopTag() {
        studyService.getShopTag()
                .compose(RemoteTransformerRx2(StudyCenterConfig.instance.application))
                .subscribe(object :
                        ToastObserver<ShopTagResponse>(StudyCenterConfig.instance.application) {
                    override fun onNext(response: ShopTagResponse) {
                        super.onNext(response)
                        // Comparing first means an unchanged tag, such as 3 returned while 3 is
                        // held, writes neither config nor preferences.
                        if (response.response != StudyCenterConfig.instance.shopBizTag) {
                            StudyCenterConfig.instance.shopBizTag = response.response
                            StudySDKPrefUtils.putInt(
                                    "study_shop_biz_tag",
                                    response.response
                            )
                        }
                    }

                    // Both error overrides are empty and do not call super, so a failed refresh
                    // leaves the current tag as it was.
                    override fun handleError(error: ErrorResponseException) {}

                    override fun onError(t: Throwable) {}
                })
    }
}
