/*
 * A checked-change listener that saves a toggle row's state as "1" when on and "0" when off, under
 * the item's group and key.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.widget.CompoundButton;

import com.talrivio.kivvi.pay.sdk.KivviPayManagerAPI;
import com.talrivio.kivvi.pay.sdk.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

class ToggleLinear$1 implements android.widget.CompoundButton.OnCheckedChangeListener {
    ToggleLinear owner;

    ToggleLinear$1(ToggleLinear owner) {
        this.owner = owner;
    }

    @Override
    @AutoTrackInstrumented
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The change is sent to the auto-track helper before the save is tried, so it is recorded
        // even if the save is skipped.
        AutoTrackHelper.trackViewOnClick(button);
        // A new API object is built for every change. If its constructor throws, the message is
        // toasted and the new state is not saved.
        try {
            this.owner.api = new KivviPayManagerAPI();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(e.getMessage(), this.owner.context);
            return;
        }

        if(isChecked) {
            this.owner.api.saveSetting(this.owner.item.group, this.owner.item.key, "1");
        } else {
            this.owner.api.saveSetting(this.owner.item.group, this.owner.item.key, "0");
        }

    }
}
