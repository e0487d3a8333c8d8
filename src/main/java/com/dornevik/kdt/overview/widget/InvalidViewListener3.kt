/*
 * Records the click and forwards to RenewalPopupWindow.launchVipPage with its stored window and
 * activity. The result is the same subscription-page flow used by the other launching listeners.
 */
package com.dornevik.kdt.overview.widget

import android.app.Activity
import android.view.View
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

internal class InvalidViewListener3(private val window: RenewalPopupWindow,private val activity: Activity) : View.OnClickListener {

    @AutoTrackInstrumented
    override fun onClick(v: View) {
        AutoTrackHelper.trackViewOnClick(v)
        RenewalPopupWindow.launchVipPage(window,activity)
    }
}
