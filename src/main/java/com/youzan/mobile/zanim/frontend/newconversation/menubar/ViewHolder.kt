/*
 * RecyclerView holder that finds R.id.button once, when it is created, so binding does not look it
 * up again.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import com.youzan.mobile.zanim.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val button = itemView.findViewById<Button>(R.id.button)
}
