/*
 * Shows the common app card only when params exist and LiveSettingUtils.usesOldApplications() is
 * false. In that case it hands params as a CmpItem list to the CommonAppView in the layout; in
 * every other case it hides the card.
 */
package com.dornevik.kdt.overview.adapter

import android.view.View
import com.dornevik.kdt.overview.apprevision.service.CmpItem

import com.dornevik.kdt.medium.biz.live.LiveSettingUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.FunctionEntity
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.ui.views.CommonAppView
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder

class CommonAppViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {

    fun setData3(entity: WorkBenchEntity?) {
        val params = entity?.params
        // A missing list and the old-applications setting both lead to the same hidden card.
        if(params == null || LiveSettingUtils.usesOldApplications()){
            setItemVisible(false)
            return
        }
        setItemVisible(true)
        // The view is looked up by id on each call rather than kept in a field.
        val rootView: CommonAppView = itemView.findViewById(R.id.cav_common_app)
        // Unchecked cast; params is the common app list (CmpItem) that CommonAppViewModel publishes.
        rootView.setData(params as List<CmpItem>)
    }

}
