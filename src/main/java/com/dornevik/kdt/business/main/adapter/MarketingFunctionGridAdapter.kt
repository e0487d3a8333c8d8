/*
 * Binds marketing function entries to grid cells, each showing a title and an icon. An icon that
 * starts with http is loaded from the network. An icon in res form is looked up in the local
 * resource map by the text after ://. Tapping a cell with a non-empty url either opens the coupon
 * list route with shop, token and permission extras, or passes the url to ActionClickSupport.
 */
package com.dornevik.kdt.business.main.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornevik.kdt.R
import com.dornevik.kdt.business.main.model.MarketingAppEntity
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.callback.ActionClickSupport
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.yzimg.YzImg
import com.youzan.yzimg.YzImgView

/**
 * @desc 首页营销activity列表适配器
 */
class MarketingFunctionGridAdapter(private var datas: MutableList<MarketingAppEntity>? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 服务端配置icon，resource:// 类型的图片，用一段字符串key映射到本地的资源
    companion object {
        private val iconResources: Map<String, Int> = mapOf(
                "market_coupon" to R.drawable.ic_market_coupon,
                "market_full" to R.drawable.ic_market_full,
                "market_gift" to R.drawable.ic_market_gift,
                "market_daifu" to R.drawable.ic_market_daifu,
                "market_wish" to R.drawable.ic_market_wish,
                "market_cashier" to R.drawable.ic_market_cashier,
                "market_brochure" to R.drawable.ic_market_brochure,
                "market_sougou" to R.drawable.ic_market_sougou,
                "market_find_goods" to R.drawable.ic_market_fx,
                "market_intelligence_fenxiao" to R.drawable.icon_intelligence_fenxiao
        )
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MarketFunctionViewHolder -> {
                // The non-null assertion holds because getItemCount reports 0 for a null list, so
                // no bind happens then.
                holder.bind(datas!![position])
                val entity = datas!![position]
                if (StringUtils.isNotEmpty(entity.url)) {
                    holder.itemView.setOnClickListener { view ->
                        AutoTrackHelper.trackViewOnClick(view)
                        // Only this exact url goes through ZanURLRouter, with the shop logo, shop
                        // name, token and coupon-creation permission read at click time rather
                        // than at bind time; any other url goes to ActionClickSupport.
                        if (entity.url.equals("wsc://marketing/coupon/flutterlist")) {
                            ZanURLRouter.from(holder.itemView.context).setAction(Intent.ACTION_VIEW)
                                    .putExtra("shop_logo", ShopManager.getTeamLogo())
                                    .putExtra("shop_name", ShopManager.getTeam())
                                    .putExtra("access_token", AccountsManager.getToken())
                                    .putExtra("create_coupon_enable", UserPermissionManage.getUserPermissionManage().canCreateCoupon())
                                    .setUri(entity.url)
                                    .go()
                        } else {
                            ActionClickSupport.doAction(holder.itemView.context, "", entity.url, true, position)
                        }
                    }
                } else {
                    // Holders are recycled, so a cell that earlier showed an entry with a url
                    // would otherwise keep that entry's click action.
                    holder.itemView.setOnClickListener(null)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MarketFunctionViewHolder(LayoutInflater.from(parent.context).
                inflate(R.layout.market_app_view, parent, false))
    }

    class MarketFunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val imageView: YzImgView = itemView.findViewById(R.id.img)

        fun bind(entity: MarketingAppEntity) {
            // The image is cleared first, so a null icon shows no image; the title is still set.
            imageView.setImageDrawable(null)
            entity.icon?.let {
                when {
                    // The http prefix also covers https addresses.
                    it.startsWith("http") -> {
                        // 网络图片使用 YzImg 加载到 YzImgView
                        YzImg.with(BaseApplicationLike.appInstance()).load(it, imageView)
                    }
                    it.startsWith("res") && it.contains("://") && !it.endsWith("://") -> {
                        val key = it.split("://")[1]
                        if (iconResources.containsKey(key)) {
                            imageView.setImageRes(iconResources.getValue(key))
                        }
                    }
                }
            }
            titleView.text = entity.title
        }
    }
}
