/*
 * Holds the add row of the property list; it adds no state or behaviour of its own.
 */
package com.youzan.mobile.biz.common.module.property

import android.support.v7.widget.RecyclerView
import android.view.View

class AddVH(itemView: View) : RecyclerView.ViewHolder(itemView)
