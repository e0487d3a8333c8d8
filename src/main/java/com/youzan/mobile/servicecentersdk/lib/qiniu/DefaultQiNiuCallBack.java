/*
 * QiNiuCallBack whose required upload handler does nothing, so every event is ignored.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu;

import com.google.gson.JsonObject;

class DefaultQiNiuCallBack extends QiNiuCallBack {
    @Override
    public void onFileUploaded(JsonObject response, int index) {
    }
}
