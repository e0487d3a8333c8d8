/*
 * Click handler for the single-select sheet's close icon. It records the click with
 * AutoTrackHelper, then dismisses the sheet even if state was already saved.
 */
package com.youzan.mobile.marketing.limitdiscount

import android.view.View
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.widget.CommonActionSheet

internal class SingleSelectCloseClickListener(private val sheet: CommonActionSheet) : View.OnClickListener {
    @AutoTrackInstrumented
    override fun onClick(v: View) {
        AutoTrackHelper.trackViewOnClick(v)
        sheet.dismissAllowingStateLoss()
    }

}
