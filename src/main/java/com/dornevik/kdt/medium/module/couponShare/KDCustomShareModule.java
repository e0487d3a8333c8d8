/*
 * Weex module that lets JavaScript open the coupon share view on the UI thread. goToShareView
 * parses a JSON string, builds a ShareFragment on the instance's Activity, passes it channels,
 * user, expiry flag, URL, title and text, then shows it. Missing keys take optString and optInt
 * defaults; text that is not valid JSON is only logged and nothing is shown.
 */
package com.dornevik.kdt.medium.module.couponShare;

import android.app.Activity;

import com.taobao.weex.annotation.JSMethod;
import com.youzan.weex.extend.module.ZWXModule;

import org.json.JSONException;
import org.json.JSONObject;

public class KDCustomShareModule extends ZWXModule {

    @JSMethod(uiThread = true)
    public void goToShareView(String extras) {
        try {
            JSONObject jsonObject = new JSONObject(extras);
            String channelsData = jsonObject.optString("im_channels_data");
            String user = jsonObject.optString("user");

            String wapUrl = jsonObject.optString("wapUrl");
            String title = jsonObject.optString("title");
            int isExpired = jsonObject.optInt("isExpired");
            String formativeContext = jsonObject.optString("formativeContext");

            // The cast requires the Weex instance's context to be an Activity.
            ShareFragment shareFragment = new ShareFragment(
                    (Activity) mWXSDKInstance
                            .getContext());
            shareFragment.bindChannels(channelsData, user, isExpired);
            shareFragment.fetchShortUrl(wapUrl);
            shareFragment.setShareInfo(title, formativeContext, wapUrl);
            shareFragment.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
