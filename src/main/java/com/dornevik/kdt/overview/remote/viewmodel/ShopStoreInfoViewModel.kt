/*
 * Fetches the store id for level-four accounts and publishes it only when it is a positive number;
 * other accounts make no request.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.remote.ShopService
import com.dornevik.kdt.overview.remote.response.ShopStoreIdResponse
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShopStoreInfoViewModel : BaseViewModel<Long>() {
    private val shopService: ShopService by lazy { CarmenServiceFactory.createService(ShopService::class.java) }

    fun loadStoreId() {
        if (ShopManager.isAccountLevelFour()) {
            shopService.getStoreId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(object :
                    ToastObserver<ShopStoreIdResponse>(BaseApplicationLike.appInstance()) {
            // This empty override does not call super, so response errors skip the base observer's
            // handling and nothing is published.
            override fun onResponseError(e: ErrorResponseException) {
            }

            override fun onComplete() {
                super.onComplete()
            }

                    override fun onNext(value: ShopStoreIdResponse) {
                        super.onNext(value)
                        val id = value.response
                        // A null or non-positive id never reaches setData, e.g. a response of 0 is
                        // ignored while 42 is published.
                        if (id != null && id > 0) {
                            setData(id)
                        }
                    }
                })
        }
    }
}
