/*
 * Click handler for one ItemCheckView. It reports the click to AutoTrackHelper, then checks the
 * item, and ItemCheckedChangedListener handles the rest of the selection.
 */
package com.youzan.mobile.zui.check;

import android.view.View;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.item.ItemCheckView;

class ItemClickListener implements View.OnClickListener {

    ItemCheckView checkItem;

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        //不能取消选中，所以，如果当前item已为选中状态，则不进行任何操作
        if (!checkItem.isChecked()) {
            checkItem.setChecked(true);
        }
    }
}
