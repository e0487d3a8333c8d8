/*
 * Binds one card-operation history row from a CardOperationHistory item. The acquire flag picks
 * the person labels: issuer and receiver when true, operator and returner when false.
 */
package com.youzan.mobile.scrm.ui

import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.entity.CardOperationHistory
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder

class CustomerCardHistoryAdapter(private val acquire: Boolean):QuickAdapter<CardOperationHistory>(R.layout.scrm_layout_card_operation_history_item){
    override fun convert(holder: AutoViewHolder?, position: Int, item: CardOperationHistory?) {
        // If the item or the holder is null, the row is left unbound.
        item?:return
        holder?: return

        holder.setText(R.id.operationTimeView, item.operationTime)
        holder.setText(R.id.operatorView, "${if(acquire) "发卡人: " else "操作人: "}${item.operatorNameString}")
        with(holder.getTextView(R.id.cardTagView)) {
            text = item.cardTag
            // The tag's text color and background drawable both come from the item, so each tag
            // kind carries its own style.
            setTextColor(item.cardTagTextColor)
            setBackgroundResource(item.cardTagBackgroundDrawable)
        }
        holder.setText(R.id.cardNameView, item.name)
        holder.setText(R.id.customerNameView, "${if(acquire) "领卡人: " else "退卡人: "}${item.customerNameString}")
    }
}
