/*
 * Holds the view data for the limited-discount edit screen in a LiveData that is built on first
 * access. An activity id of zero starts with empty data. Any other id makes building the LiveData
 * start a detail request through the service, and the result replaces the loading state. On error,
 * empty data replaces it instead. The request's subscription is kept so that onCleared can dispose
 * of it.
 */
package com.youzan.mobile.marketing.limitdiscount.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport
import com.youzan.mobile.marketing.limitdiscount.entity.LimitDiscountEditViewData
import com.youzan.mobile.marketing.limitdiscount.service.LimitDiscountService
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import io.reactivex.disposables.Disposable

class LimitDiscountEditViewModel internal constructor(private val activityId: Long) : ViewModel() {

    /**
     * The service is created only when the first detail request needs it.
     */
    private val serviceLazy = lazy { CarmenServiceFactory.createService(LimitDiscountService::class.java) }
    private var detailDisposable: Disposable? = null
    // An existing activity (non-zero id) starts loading its detail and shows the loading state meanwhile.
    private val viewDataLazy: Lazy<MutableLiveData<LimitDiscountEditViewData>> = lazy {
        if (activityId == 0L) {
            MutableLiveData<LimitDiscountEditViewData>().also {
                it.value = LimitDiscountEditViewData()
            }
        } else {
            MutableLiveData<LimitDiscountEditViewData>().also {
                loadLimitDiscountDetail(activityId)
                it.value = LimitDiscountEditViewData().also { viewData ->
                    viewData.isLoading = true
                }
            }
        }
    }


    /**
     * The first call builds the LiveData and, for a non-zero id, starts the detail request.
     */
    fun getViewData(): MutableLiveData<LimitDiscountEditViewData> {
        return viewDataInternal
    }

    override fun onCleared() {
        detailDisposable?.dispose()
        super.onCleared()
    }

    private fun loadLimitDiscountDetail(activityId: Long) {
        // If the application support or its Application is missing, no request is made and the
        // view data stays in the loading state.
        CoreSupport.getSupport(IApplicationSupport::class.java)?.let {
            it.getApplication()?.let {
                detailDisposable = this.limitDiscountService.getLimitDiscountDetail(activityId)
                        .compose(RemoteTransformer(it))
                        .map { LimitDiscountEditViewData.fromDetail(it) }
                        .subscribe({
                            it.isLoading = false
                            this.viewDataInternal.value = it
                        }, {
                            // On failure the screen gets the same empty data a new activity starts
                            // with, but with loading turned off.
                            LimitDiscountEditViewData().also {viewData->
                                viewData.isLoading = false
                                this.viewDataInternal.value = viewData
                            }
                            it.printStackTrace()
                        })
            }
        }

    }

    private val limitDiscountService: LimitDiscountService
        get() = serviceLazy.value

    private val viewDataInternal: MutableLiveData<LimitDiscountEditViewData>
        get() = viewDataLazy.value


}
