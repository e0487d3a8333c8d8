package com.dornevik.kdt.medium.web.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.web.jsbridge.handler.PutDataHandler;
import com.dornevik.kdt.medium.web.jsbridge.handler.ShareInfoProvider;
import com.dornevik.kdt.medium.web.jsbridge.handler.GetDataListener;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.a.a_2;
import com.youzan.jsbridge.method.JsMethodCompat;

public class PutDataSubscriber extends BaseSubscriber {
    @Override
    public String getName() {
        return "putData";
    }

    @Override
    public void handle(final WebView view, final JsMethodCompat methodCompat, final a_2 callback) {
        Params params = parseParams(methodCompat.getParams(), Params.class);
        Context context = view.getContext();
        switch (params.datatype) {
            case "baidu_map_store_address":
                putStoreAddress(context, methodCompat.getParams());
                break;
            case "orderId":
                putOrderId(context, params.orderNo);
                break;
            case "commonShareInfo":
                shareCommonInfo(context);
                break;
            default:
                break;
        }
    }

    private void putStoreAddress(Context context, String params) {
        if (context instanceof GetDataListener) {
            ((GetDataListener) context).onPutData(params);
        }
    }

    private void shareCommonInfo(Context context) {
        if (context instanceof ShareInfoProvider) {
            ((ShareInfoProvider) context).commonShareInfo();
        }
    }

    private void putOrderId(Context context, String orderId) {
        if (context instanceof PutDataHandler) {
            ((PutDataHandler) context).putData(orderId);
        }
    }

    @Keep
    private static final class Params {
        @SerializedName("datatype")
        public String datatype;

        @SerializedName("order_no")
        private String orderNo;
    }
}
