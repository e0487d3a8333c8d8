/*
 * Binds ItemListItemVO rows through QuickBindingAdapter and also loads each row's thumbnail
 * picture into its goods_pic image view.
 */
package com.youzan.mobile.biz.common.ui.adapter

import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.vo.ItemListItemVO
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.yzimg.YzImgView

open class ItemListAdapter(layoutId: Int, variableId: Int, data: List<ItemListItemVO>) : QuickBindingAdapter<ItemListItemVO>(layoutId, variableId, data) {

    override fun bindItem(holder: QuickBindingViewHolder<ItemListItemVO>, position: Int) {
        super.bindItem(holder, position)
        // The picture is loaded after the superclass binding, from the thumbnail URL of the item
        // at this position in data.
        holder.binding.root.findViewById<YzImgView>(R.id.goods_pic)
                .load(data[position].picThumbUrl)
    }
}
