package com.dornevik.kdt.medium.web.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.web.jsbridge.handler.GetDataListener;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.a.a_2;
import com.youzan.jsbridge.method.JsMethodCompat;

public class GetDataSubscriber extends BaseSubscriber {
    @Override
    public String getName() {
        return "getData";
    }

    @Override
    public void handle(final WebView view, final JsMethodCompat methodCompat, final a_2 callback) {
        Context context = view.getContext();
        Params params = parseParams(methodCompat.getParams(), Params.class);
        switch (params.datatype) {
            case "baidu_map_store_address":
                requestStoreAddress(context);
                break;
            default:
                break;
        }
    }

    private void requestStoreAddress(Context context) {
        if (context instanceof GetDataListener) {
            ((GetDataListener) context).onGetData();
        }

    }

    @Keep
    private static final class Params {
        @SerializedName("datatype")
        public String datatype;
    }
}
