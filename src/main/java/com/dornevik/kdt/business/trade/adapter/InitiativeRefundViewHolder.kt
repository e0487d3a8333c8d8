/*
 * Wraps a row whose root is an InitiativeRefundGoodView; any other root makes the cast throw
 * ClassCastException.
 */
package com.dornevik.kdt.business.trade.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.dornevik.kdt.business.trade.widget.InitiativeRefundGoodView

class InitiativeRefundViewHolder(view: View): RecyclerView.ViewHolder(view){
    val goodView : InitiativeRefundGoodView = view as InitiativeRefundGoodView
}
