/*
 * Loads the values of one SKU name into MultiSelectTextFragment's multi-select list and calls the
 * subclass when the next-step view is tapped. The name is chosen by the dict id in the arguments.
 * onCreate must run before fetchPage, because fetchPage uses the task created there. The tap
 * subscription lives from onViewCreated to onDestroyView.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.os.Bundle
import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUValueDTO
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask
import com.youzan.mobile.biz.retail.ui.phone.MultiSelectTextFragment
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import rx.Observable

abstract class BaseGoodsSelectSKUValueFragment : MultiSelectTextFragment<OnlineSKUValueDTO>() {

    protected var dictId: Long = 0
        private set

    private var onlineGoodsTask: OnlineGoodsTask? = null

    private val destroyViewDisposables = CompositeDisposable()

    protected lateinit var nextStep: View

    /**
     * These two overrides give the base class each value's dictId and its propValue text; both
     * return null for a null DTO.
     */
    override fun setSharedData(dto: OnlineSKUValueDTO?): Long? {

        return dto?.dictId
    }

    override fun postSharedData(dto: OnlineSKUValueDTO?): String? {

        return dto?.propValue
    }

    override fun getPageSize(): Int {

        return Int.MAX_VALUE
    }

    override fun fetchPage(num: Int): Observable<List<OnlineSKUValueDTO>> {

        return onlineGoodsTask!!.getSkuValues(dictId)
    }


    override fun isLastItemVisible(): String {

        return getString(R.string.item_sdk_retail_goods_online_no_sku_value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        onlineGoodsTask = OnlineGoodsTask()

        val arguments = arguments

        if (arguments != null) {

            dictId = arguments.getLong("EXTRA_ONLINE_SKU_DICT_ID")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // nextStep must be assigned before this line, or the lateinit read throws. throttleFirst
        // passes the first tap and drops any others within the next 500 ms.
        destroyViewDisposables.add(RxView.clicks(nextStep)

                .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {

                    onNextStep()
                })
    }

    protected abstract fun onNextStep()

    override fun onDestroyView() {
        // clear, not dispose, so the same container accepts a new subscription when the view is
        // recreated.
        destroyViewDisposables.clear()
        super.onDestroyView()
    }

    protected fun addValue(dto: OnlineSKUValueDTO?) {

        if (dto != null) {

            // The value goes to the top of the list, and its dictId is added to what
            // unsubscribeRequest() returns when that is not null. reload then redraws. A null DTO
            // is ignored.
            items.add(0, dto)

            unsubscribeRequest()?.add(dto.dictId)

            reload()
        }
    }
}
