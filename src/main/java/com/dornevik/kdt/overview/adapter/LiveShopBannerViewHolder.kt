/*
 * Binds a workbench entry holding a ShopHomepageBannerResponse to an auto-playing banner carousel,
 * or hides the item when there is nothing to show. setData releases the previous carousel and
 * checks the live-shop switch and the banner list. It then builds pages with WscBannerViewHolder
 * and starts playback. A click reports home_ad_click and opens the banner URL through
 * ActionClickSupport, after appendBannerId adds a banner_id query; a page change reports
 * home_ad_view. Both listeners read the response list captured at bind time, indexed by the
 * carousel position.
 */
package com.dornevik.kdt.overview.adapter

import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import com.ms.banner.Banner
import com.ms.banner.holder.BannerViewHolder
import com.ms.banner.holder.HolderCreator
import com.ms.banner.listener.OnBannerListener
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

/**
 * Banner轮播图展示模块
 *
 */
class LiveShopBannerViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {
    private val banner: Banner = itemView.findViewById(R.id.banner)

    /**
     * Hides the item when the entity has no params, live shop is unavailable, or the banner list
     * is null or empty; otherwise shows it and configures and starts the carousel again.
     */
    fun setData(entity: WorkBenchEntity?) {
        // Release first so a recycled holder stops its previous carousel even when the item ends
        // up hidden.
        banner.releaseBanner()
        val param = entity?.params
        if (param == null || !LiveSettingUtils.canUseLiveShop()) {
            setItemVisible(false)
            return
        }
        if (param is ShopHomepageBannerResponse) {
            if (param.response.isNullOrEmpty()) {
                setItemVisible(false)
                return
            }
        }
        setItemVisible(true)
        val bannerResponse = entity?.params as ShopHomepageBannerResponse
        if (bannerResponse.response == null || bannerResponse.response.size == 0) {
            setItemVisible(false)
            return
        }
        setItemVisible(true)
        val list = bannerResponse.response
        // An offscreen limit equal to the page count keeps every banner page alive, so swiping
        // back and forth does not rebuild them.
        banner.setAutoPlay(true)
                .setOffscreenPageLimit(list.size)
                .setPages(list,
                        object : HolderCreator<BannerViewHolder<*>> {
                            override fun createViewHolder(): WscBannerViewHolder {
                                return WscBannerViewHolder()
                            }
                        }).setOnBannerListener(object : OnBannerListener {
                    override fun onBannerClick(position: Int) {
                        // position indexes the list captured at bind time, so pages and list must
                        // stay in the same order.
                        val banner = bannerResponse.response[position]
                        // Only banners with a URL are tracked and opened.
                        if (StringUtils.isNotEmpty(banner.url)) {
                            val map = HashMap<String, String>()
                            map["url"] = banner.url ?: ""
                            map["ad_position"] = position.toString()
                            AnalyticsAPI.with(itemView.context)
                                    .eventId("home_ad_click")
                                    .eventName("")
                                    .eventType("click")
                                    .params(map)
                                    .track()
                            // Opens the URL with a banner_id added; for example, position 2 with
                            // salt s appends banner_id=3~s.
                            ActionClickSupport.doAction(itemView.context,
                                    "banner",
                                    appendBannerId(position, banner.url,
                                            bannerResponse.response[position].bannerIdSalt), true, position)
                        } else {
                            itemView.setOnClickListener(null)
                        }

                    }
                })
                .setBannerStyle(0)
                .setBannerAnimation(DefaultTransformer::class.java)
                .start()
                .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    // Logs a view for the newly current page, with an id built by BannerUtils from
                    // the one-based position and the salt, plus that page's URL.
                    override fun onPageSelected(position: Int) {
                        val p = HashMap<String, String>()
                        val ext = BannerUtils.joinWithTilde("home", "",
                                position + 1, bannerResponse.response[position].bannerIdSalt)
                        p["banner_id"] = ext
                        val url = bannerResponse.response[position].url
                        p["url"] = url
                        AnalyticsAPI.with(itemView.context)
                                .eventId("home_ad_view")
                                .eventType("view")
                                .pageType("undefined")
                                .eventName("")
                                .params(p)
                                .track()
                    }

                })
    }

    /**
     * Returns url unchanged when it is empty or already has a banner_id. Otherwise it appends
     * banner_id as the one-based position, a tilde, then the salt; for example, position 0 with
     * salt abc gives banner_id=1~abc.
     */
    private fun appendBannerId(position: Int, url: String, bannerIdSalt: String): String {
        // 符合规范的链接，不进行埋点拼接处理
        if (TextUtils.isEmpty(url) || url.contains("banner_id")) {
            return url
        }
        AnalyticsUtils.randomString(8)
        return UrlUtils.appendQueryParam(url, "banner_id",
                (position + 1).toString() + "~" + bannerIdSalt)
    }
}
