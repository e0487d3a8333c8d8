/*
 * Handles the "putData" bridge call, where datatype selects what the page pushes to the hosting
 * Context. Each case forwards only when the Context implements the matching interface: the store
 * address case passes the whole raw parameter string, the order case passes only order_no, and the
 * share case passes nothing.
 */
package com.dornevik.kdt.medium.web.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IPutDataWithOrderID;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ICommonShareInfo;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IBaiduMapStoreAddress;
import com.tencent.smtt.sdk.WebView;
import com.youzan.x5web.JsTrigger;
import com.youzan.jsbridge.method.JsMethodCompat;

public class PutDataSubscriber extends BaseSubscriber {
    @Override
    public String getName() {
        return "putData";
    }

    @Override
    public void handle(final WebView view, final JsMethodCompat methodCompat, final JsTrigger callback) {
        Params params = parseParams(methodCompat.getParams(), Params.class);
        Context context = view.getContext();
        // A null datatype throws from the String switch; unknown values fall to the default and
        // are ignored.
        switch (params.datatype) {
            case "baidu_map_store_address":
                // Passes the unparsed JSON rather than a parsed field, so the receiver parses the
                // full payload itself.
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
        if (context instanceof IBaiduMapStoreAddress) {
            ((IBaiduMapStoreAddress) context).onPutData(params);
        }
    }

    private void shareCommonInfo(Context context) {
        if (context instanceof ICommonShareInfo) {
            ((ICommonShareInfo) context).commonShareInfo();
        }
    }

    private void putOrderId(Context context, String orderId) {
        if (context instanceof IPutDataWithOrderID) {
            ((IPutDataWithOrderID) context).putData(orderId);
        }
    }

    @Keep
    private static final class Params {
        @SerializedName("datatype")
        public String datatype;

        /**
         * Private, unlike the other fields, but reflection-based parsing still fills it and the
         * enclosing class can read it.
         */
        @SerializedName("order_no")
        private String orderNo;
    }
}
