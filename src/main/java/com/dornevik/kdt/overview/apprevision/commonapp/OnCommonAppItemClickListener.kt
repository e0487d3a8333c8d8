/*
 * Receives taps from CommonAppItemListAdapter. A normal row passes the context, its item and its
 * current adapter position, while the add row passes only the context.
 */
package com.dornevik.kdt.overview.apprevision.commonapp

import android.content.Context

import com.dornevik.kdt.overview.apprevision.service.CmpItem

interface OnCommonAppItemClickListener {

    fun onItemClick(context: Context?, item: CmpItem?, position: Int)

    fun onAddItemClick(context: Context?)
}
