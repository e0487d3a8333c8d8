package com.talrivio.kivvi.pay.sdk.view;

import android.view.View;
import android.widget.AdapterView;

import com.talrivio.kivvi.pay.sdk.KivviPayManagerAPI;
import com.talrivio.kivvi.pay.sdk.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

class SpinnerLinear$1 implements android.widget.AdapterView.OnItemSelectedListener {
    SpinnerLinear owner;

    @Override
    @AutoTrackInstrumented
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every selection, including the first automatic one when the spinner is shown, saves the
        // chosen value.
        AutoTrackHelper.trackListView(parent, view, position);
        try {
            // A new API instance is created for each selection; a constructor failure is toasted
            // and nothing is saved.
            this.owner.api = new KivviPayManagerAPI();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(e.getMessage(), this.owner.context);
            return;
        }

        // position indexes item.values directly, so the adapter must be built from the same array.
        this.owner.api.saveSetting(this.owner.item.group, this.owner.item.key, this.owner.item.values[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
