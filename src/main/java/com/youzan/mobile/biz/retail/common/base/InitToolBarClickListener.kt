/*
 * Records each click for analytics, then runs the activity's back press; activity must be assigned
 * before any click.
 */
package com.youzan.mobile.biz.retail.common.base

import android.view.View
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

class InitToolBarClickListener : View.OnClickListener {
    lateinit var activity: KAbsBaseActivity

    @AutoTrackInstrumented
    override fun onClick(view: View) {
        AutoTrackHelper.trackViewOnClick(view)
        activity.onBackPressed()
    }
}
