/*
 * Provides a reduced workbench that reuses the parent fragment and overrides only a few hooks. It
 * sets a 16 dp toolbar offset and builds its own item list. It also clears three view models in
 * onCreate and makes the assistant check do nothing. Items are added in this order: emergency,
 * dashboard, common_app, banner_live, headline, banner.
 */
package com.dornevik.kdt.overview.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.PhoneUtils
import com.dornevik.kdt.overview.model.EmergencyModel
import com.dornevik.kdt.overview.model.HeadlineSummaryEnity
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.response.EmergencyResponse
import com.dornevik.kdt.overview.remote.response.ShopHomepageBannerResponse

class SimplifyShopWorkBenchFragment : WorkBenchFragment() {

    override fun getToolbarOffset(): Int {
        // dp2px converts 16 dp using the application context; multiplying by 1 leaves the value
        // unchanged.
        return PhoneUtils.dp2px(BaseApplicationLike.appInstance(), 16.0) * 1
    }

    override fun initItems() {
        val emergency = EmergencyModel()
        emergency.isShow = false
        emergency.title = "test1"
        emergency.url = "baidu.com1"

        // The emergency entry goes first with an empty response. The rest follow in add order, so
        // common_app comes before banner_live even though banner_live is built earlier.
        val emergencyEntity = WorkBenchEntity("emergency", EmergencyResponse())//紧急消息
        items.add(emergencyEntity)

        val overView = WorkBenchEntity("dashboard", null)//今日商品概况
        val topbanner = WorkBenchEntity("banner_live", ShopHomepageBannerResponse())//头部banner
        val commonAppResponse = WorkBenchEntity("common_app", ArrayList<Any>())//常用功能
        val headlineEntity = WorkBenchEntity("headline", HeadlineSummaryEnity())
        val bannerEntity = WorkBenchEntity("banner", ShopHomepageBannerResponse())//"banner"

        items.add(overView)
        items.add(commonAppResponse)
        items.add(topbanner)
        items.add(headlineEntity)
        items.add(bannerEntity)
    }


    /**
     * 这几个viewModel都不需要引用
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared after super.onCreate, so whatever the parent assigns to these three fields
        // during onCreate is dropped for this screen.
        assistantViewModel = null
        shopDevelopViewModel = null
        assistantCheckModel = null
    }

    // The simplified workbench starts no assistant check timer.
    override fun initAssistantCheck() {
    }


    /**
     * 这几个viewModel都不需要引用
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Detaches dataObserver only when both the assistant view model and its live data are
        // non-null.
        val baseViewModel = assistantViewModel
        val liveData = baseViewModel?.getData()
        if (baseViewModel != null && liveData != null){
            liveData.removeObserver(dataObserver)

        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
