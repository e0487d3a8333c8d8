/*
 * Hosts the JavaScript "navigation" component and turns results from a screen started with request
 * code 1 into JavaScript events. ZanIntentModule calls setReactContext before it launches the
 * config item editor, so the stored context is in place when the result arrives and can be passed
 * to sendJsEvent. Result code 2 emits "updateGift" and result code 3 emits "deleteGift". Both
 * events carry the same five config fields copied from the result intent.
 */
package com.dornevik.kdt.business.react;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

@SuppressWarnings({"PMD.FinalParamModifierRule"})
public class GiftReactActivity extends BaseReactActivity {
    // Stays null until setReactContext is called; ZanIntentModule sets it on each add or update
    // request made while this activity is current.
    private ReactContext reactContext;

    @Override
    protected String getMainComponentName() {
        return "navigation";
    }

    public void setReactContext(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code produces no event.
        if (1 == requestCode) {
            if (2 == resultCode) {
                WritableMap body = Arguments.createMap();
                body.putString("config_content", data.getStringExtra("config_content"));
                // Missing integer extras are sent as 0, so JavaScript cannot tell an absent id
                // from an id of 0.
                body.putInt("config_content_id", data.getIntExtra("config_content_id", 0));
                body.putInt("config_content_list_id", data.getIntExtra("config_content_list_id", 0));
                body.putString("config_content_nick_name", data.getStringExtra("config_content_nick_name"));
                body.putInt("config_content_detail_position", data.getIntExtra("config_content_detail_position", 0));
                sendJsEvent(reactContext, "updateGift", body);
            } else if (3 == resultCode) {
                WritableMap body = Arguments.createMap();
                body.putString("config_content", data.getStringExtra("config_content"));
                body.putInt("config_content_id", data.getIntExtra("config_content_id", 0));
                body.putInt("config_content_list_id", data.getIntExtra("config_content_list_id", 0));
                body.putString("config_content_nick_name", data.getStringExtra("config_content_nick_name"));
                body.putInt("config_content_detail_position", data.getIntExtra("config_content_detail_position", 0));
                sendJsEvent(reactContext, "deleteGift", body);
            }
        }
    }
}
