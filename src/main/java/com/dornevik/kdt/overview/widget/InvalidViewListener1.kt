/*
 * Click handler that records the tap with the auto-track helper and then dismisses the
 * RenewalPopupWindow passed in at construction.
 */
package com.dornevik.kdt.overview.widget

import android.view.View
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

internal class InvalidViewListener1 (private val window: RenewalPopupWindow) : View.OnClickListener {

    @AutoTrackInstrumented
    override fun onClick(v: View) {
        AutoTrackHelper.trackViewOnClick(v)
        window.dismiss()
    }
}
