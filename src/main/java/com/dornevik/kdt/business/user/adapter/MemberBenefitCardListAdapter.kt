/*
 * Binds each CardListBean to an item_member_benfit_card row: its icon URL loads into the
 * YzImgView, with image_default shown while loading, and its name fills card_name_tv.
 */
package com.dornevik.kdt.business.user.adapter

import com.dornevik.kdt.business.user.R
import com.dornevik.kdt.business.user.model.CustomerDetailBean
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.yzimg.YzImgView

class MemberBenefitCardListAdapter : QuickAdapter<CustomerDetailBean.CardListBean>(R.layout.item_member_benfit_card) {
    override fun convert(holder: AutoViewHolder, position: Int, model: CustomerDetailBean.CardListBean) {
        (holder.getView(R.id.card_icon_img) as YzImgView).setLoadingResource(R.drawable.image_default).load(model.icon)
        holder.setText(R.id.card_name_tv, model.name)
    }
}
