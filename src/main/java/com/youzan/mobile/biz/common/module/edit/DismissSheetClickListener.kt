/*
 * A click listener that records the click through auto tracking and then dismisses the action
 * sheet passed in at construction.
 */
package com.youzan.mobile.biz.common.module.edit

import android.view.View
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.widget.CommonActionSheet

private class DismissSheetClickListener(private val sheet: CommonActionSheet) : View.OnClickListener {
    @AutoTrackInstrumented
    override fun onClick(v: View?) {
        // Tracking runs first, so the click is recorded even though the sheet then closes.
        AutoTrackHelper.trackViewOnClick(v)
        sheet.dismiss()
    }
}
