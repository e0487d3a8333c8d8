/*
 * Handles the "getData" bridge call: the parsed datatype names the data the page wants, and the
 * one recognised value asks the hosting Context, if it implements IBaiduMapStoreAddress, to supply
 * the store address through onGetData.
 */
package com.dornevik.kdt.medium.web.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IBaiduMapStoreAddress;
import com.tencent.smtt.sdk.WebView;
import com.youzan.x5web.JsTrigger;
import com.youzan.jsbridge.method.JsMethodCompat;

public class GetDataSubscriber extends BaseSubscriber {
    @Override
    public String getName() {
        return "getData";
    }

    @Override
    public void handle(final WebView view, final JsMethodCompat methodCompat, final JsTrigger callback) {
        Context context = view.getContext();
        Params params = parseParams(methodCompat.getParams(), Params.class);
        // A null datatype throws from the String switch; unrecognised values fall to the empty
        // default and are ignored.
        switch (params.datatype) {
            case "baidu_map_store_address":
                requestStoreAddress(context);
                break;
            default:
                break;
        }
    }

    private void requestStoreAddress(Context context) {
        if (context instanceof IBaiduMapStoreAddress) {
            ((IBaiduMapStoreAddress) context).onGetData();
        }

    }

    @Keep
    private static final class Params {
        @SerializedName("datatype")
        public String datatype;
    }
}
