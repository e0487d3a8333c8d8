/*
 * Shows a row of auto-playing promotional banners from a ShopHomepageBannerResponse. setData first
 * releases the previous banner run. It hides the item when there is no data, when the live-shop
 * setting applies, or when the banner list is empty, and otherwise hands the list to the Banner
 * widget with WscBannerViewHolder pages. A click on a banner with a URL records a click event and
 * opens that URL through ActionClickSupport with a banner_id appended, and each page selection
 * records a view event.
 */
package com.dornevik.kdt.overview.adapter

import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import com.ms.banner.Banner
import com.ms.banner.holder.BannerViewHolder
import com.ms.banner.holder.HolderCreator
import com.ms.banner.transformer.DefaultTransformer
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils
import com.dornevik.kdt.medium.utils.BannerUtils
import com.dornevik.kdt.medium.utils.UrlUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.callback.ActionClickSupport
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.response.ShopHomepageBannerResponse
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder
import com.dornevik.kdt.overview.ui.views.WscBannerViewHolder
import com.dornevik.kdt.overview.util.AnalyticsUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI

class HomePageBannerViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {
    private val banner: Banner = itemView.findViewById(R.id.banner)

    fun setData(data: WorkBenchEntity?) {
        // Releasing before any early return means a hidden or rebound item no longer keeps the
        // earlier pages or auto-play running.
        banner.releaseBanner()
        if (data?.params == null || LiveSettingUtils.canUseLiveShop()) {
            setItemVisible(false)
            return
        } else {
            if (data.params is ShopHomepageBannerResponse) {
                val result = (data.params as ShopHomepageBannerResponse)
                if (result.response == null || result.response.isEmpty()) {
                    setItemVisible(false)
                    return
                }
            }
        }
        setItemVisible(true)
        val params = data.params as ShopHomepageBannerResponse

        if (params.response == null ||
                params.response.size == 0) {
            setItemVisible(false)
            return
        } else {
            setItemVisible(true)
        }
        // The offscreen limit equals the banner count, so every page stays created; the listener's
        // argument is the page index into params.response.
        banner.setAutoPlay(true).setOffscreenPageLimit(params.response.size).setPages(params.response, HolderCreator<BannerViewHolder<*>> { WscBannerViewHolder() }).setOnBannerListener {
            val bannerData = params.response[it]
            if (StringUtils.isNotEmpty(bannerData.url)) {
                AnalyticsAPI.with(itemView.context).eventId("home_ad_click").desc("点击首页广告位")
                        .eventType("click").params(HashMap<String, String>().apply {
                            put("url", bannerData.url ?: "")
                            put("ad_position", it.toString())
                        }).track()
                // The index is zero-based here and appendBannerId adds one, so the first banner is
                // reported as position 1.
                ActionClickSupport.doAction(itemView.context, "banner", appendBannerId(it, bannerData.url, params.response[it].bannerIdSalt), true, it)
            } else {
                // A banner without a URL fires no event or action and leaves the item with no
                // click listener.
                itemView.setOnClickListener(null)
            }
        }.setBannerStyle(0).setBannerAnimation(DefaultTransformer::class.java).start().setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Reports the 1-based position and the banner's salt through BannerUtils.getBannerId,
            // together with the banner URL.
            override fun onPageSelected(position: Int) {
                AnalyticsAPI.with(itemView.context).eventId("home_ad_view").eventType("view")
                        .pageType("undefined").desc("首页广告位曝光").params(HashMap<String, String>().apply {
                            put("banner_id", BannerUtils.getBannerId("home", "ad", position + 1, params.response[position].bannerIdSalt))
                            put("url", params.response[position].url)
                        }).track()
            }
        })

    }

    /**
     * Returns the URL unchanged when it is empty or already carries a banner_id, so an id is never
     * added twice. Otherwise it appends banner_id; for example, position 0 with salt "abc" gives
     * "home~ad~1~abc".
     */
    private fun appendBannerId(position: Int, url: String, bannerIdSalt: String): String {
        val hostUrl = url

        if (TextUtils.isEmpty(hostUrl) || hostUrl.contains("banner_id")) {
            return hostUrl
        }
        AnalyticsUtils.randomString(8)
        val result = UrlUtils.appendQueryParam(hostUrl, "banner_id", "home~ad~${position + 1}~$bannerIdSalt")
        return result
    }
}
