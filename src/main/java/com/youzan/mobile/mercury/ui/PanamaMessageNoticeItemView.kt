/*
 * Inflates the notice layout against the given parent without attaching it, and wraps the view in
 * a PanamaMessageNoticeItemViewHolder, which does the binding.
 */
package com.youzan.mobile.mercury.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import com.youzan.mobile.mercury.R
import com.youzan.mobile.zanim.frontend.conversation.itemview.BaseItemView

class PanamaMessageNoticeItemView : BaseItemView<PanamaMessageNoticeItemViewHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): PanamaMessageNoticeItemViewHolder {
        val view = layoutInflater.inflate(R.layout.zanim_panama_message_item_notice, viewGroup, false)
        return PanamaMessageNoticeItemViewHolder(view)
    }
}
