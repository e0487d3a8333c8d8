/*
 * Handles the "configNative" bridge call by parsing a configs list and forwarding each
 * right-navigation-bar item to the hosting Context when it implements IConfigNative. Each item's
 * action picks share, reload or redirect. The redirect path first unwraps the nested action
 * parameters and reduces the required key list to one boolean.
 */
package com.dornevik.kdt.medium.web.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IConfigNative;
import com.tencent.smtt.sdk.WebView;
import com.youzan.x5web.JsTrigger;
import com.youzan.jsbridge.method.JsMethodCompat;

import java.util.List;

public class ConfigNativeSubscriber extends BaseSubscriber {
    @Override
    public String getName() {
        return "configNative";
    }

    @Override
    public void handle(final WebView view, final JsMethodCompat methodCompat, final JsTrigger callback) {
        Context context = view.getContext();
        Params params = parseParams(methodCompat.getParams(), Params.class);
        // configs must be non-null, since the for-each loop dereferences it; items reach the host
        // in list order.
        for (Params.ConfigItem item : params.configs) {
            // Other item types, or any item when the Context is not an IConfigNative, are skipped;
            // TextUtils.equals tolerates a null type.
            if (TextUtils.equals("nav_item_right", item.type)
                    && context instanceof IConfigNative) {
                // A null action throws from the String switch; unknown actions do nothing.
                switch (item.action) {
                    case "page_share":
                        ((IConfigNative) context).pageShare(item.title, item.iconUrl);
                        break;
                    case "page_reload":
                        ((IConfigNative) context).pageReload(item.title);
                        break;
                    case "page_redirect":
                        redirectPage(context, item);
                        break;
                }
            }
        }
    }

    /**
     * The cast relies on handle having already checked IConfigNative. Without action_parameters
     * nothing happens; otherwise the flag is true only if required_keys contains "access_token",
     * e.g. ["access_token"] gives true, a missing list gives false.
     */
    private void redirectPage(Context context, Params.ConfigItem item) {
        Params.ConfigItem.ActionParameters parameters = item.actionParameters;
        if (parameters != null) {
            ((IConfigNative) context).pageRedirect(parameters.detailUrl, item.title,
                    parameters.requiredKeys != null && parameters.requiredKeys.contains("access_token"));
        }
    }

    @Keep
    private static class Params {
        public List<ConfigItem> configs;

        public static class ConfigItem {
            @SerializedName("type")
            public String type;
            @SerializedName("title")
            public String title;
            @SerializedName("action")
            public String action;
            @SerializedName("icon_url")
            public String iconUrl;
            @SerializedName("action_parameters")
            public ActionParameters actionParameters;

            public static class ActionParameters {
                @SerializedName("detail_url")
                public String detailUrl;
                @SerializedName("required_keys")
                public List<String> requiredKeys;
            }
        }
    }
}
