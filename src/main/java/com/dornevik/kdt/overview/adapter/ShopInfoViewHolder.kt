/*
 * Binds a workbench entry whose params is a Boolean that controls whether a shop-info collection
 * item is visible. Each bind sets a fixed icon and makes the whole item run the
 * "shop-info-collect" action with a profile URL through ActionClickSupport.
 */
package com.dornevik.kdt.overview.adapter

import android.view.View
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.callback.ActionClickSupport
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder
import com.youzan.yzimg.YzImgView

class ShopInfoViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {

    private val iconView = itemView.findViewById<YzImgView>(R.id.img)

    override fun bind(data: WorkBenchEntity?) {
        if (data?.params == null) {
            setItemVisible(false)
            return
        }

        // A params value that is not a Boolean throws ClassCastException.
        val isShow: Boolean = data.params as Boolean
        setItemVisible(isShow)

        iconView.setImageRes(R.drawable.ic_shop_info_collect)
        // The token is read at bind time, so a click uses the token that was current when the item
        // was bound.
        val collectUrl = "https://business.shop-platform.example/profile?source=2&accessToken=${AccountsManager.getToken()}"
        itemView.setOnClickListener {
            ActionClickSupport.doAction(itemView.context, "shop-info-collect", collectUrl)
        }

    }
}
