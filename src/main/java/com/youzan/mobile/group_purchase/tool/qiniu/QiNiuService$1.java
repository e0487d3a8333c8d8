/*
 * A QiNiuCallBack whose per-file upload hook does nothing.
 */
package com.youzan.mobile.group_purchase.tool.qiniu;

import com.google.gson.JsonObject;

class QiNiuService$1 extends QiNiuCallBack {
    @Override
    public void onFileUploaded(JsonObject jsonObject, int index) {

    }
}
