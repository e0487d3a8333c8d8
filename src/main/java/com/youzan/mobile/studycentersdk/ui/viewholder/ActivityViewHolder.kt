/*
 * A RecyclerView holder that only wraps its item view, without binding.
 */
package com.youzan.mobile.studycentersdk.ui.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View

class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
