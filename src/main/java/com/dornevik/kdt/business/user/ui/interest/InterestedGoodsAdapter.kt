package com.dornevik.kdt.business.user.ui.interest

import android.widget.TextView
import com.dornevik.kdt.business.user.R
import com.dornevik.kdt.business.user.model.InterestedGoods
import com.dornevik.kdt.medium.utils.ActionUtils
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.yzimg.YzImgView

/**
 * The goods a customer may be interested in: picture, name and the reason; a tap opens the goods page.
 */
class InterestedGoodsAdapter : QuickAdapter<InterestedGoods>(R.layout.item_interested_goods) {

    override fun convert(holder: AutoViewHolder?, position: Int, goods: InterestedGoods?) {
        if (holder == null || goods == null) return
        holder.findView<YzImgView>(R.id.goodsIconView)?.load(goods.icon)
        holder.findView<TextView>(R.id.goodsTitleView)?.text = goods.title
        holder.findView<TextView>(R.id.goodsReasonView)?.text = goods.reason
        holder.convertView.setOnClickListener {
            ActionUtils.openWebView(it.context, goods.url)
        }
    }
}
