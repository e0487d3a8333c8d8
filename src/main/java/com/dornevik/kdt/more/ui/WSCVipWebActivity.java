/*
 * Hosts a hybrid page that can show a native action sheet. onCreate registers this activity as the
 * "action_sheet_responder" and subscribes a GotoWebViewSubscriber. Each onRespond call parses its
 * JSON payload with Gson into ActionSheetParam and shows an ActionSheetDialog built from it.
 */
package com.dornevik.kdt.more.ui;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.base.activity.BaseHybridActivity;
import com.dornevik.kdt.more.jsbridge.GotoWebViewSubscriber;
import com.youzan.hybridweb.responder.UIRespondInterface;

import java.io.Serializable;
import java.util.List;

public class WSCVipWebActivity extends BaseHybridActivity implements UIRespondInterface {

    /**
     * Gson fills these fields from the JSON keys named in each SerializedName annotation.
     */
    public static class ActionSheetParam implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("items")
        List<Item> items;

        public static class Item implements Serializable {

            @SerializedName("actionType")
            public String actionType;

            @SerializedName("actionUrl")
            public String actionUrl;

            @SerializedName("text")
            public String text;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResponderManager().registerResponder("action_sheet_responder", this);
        getJsBridgeManager().subscribe(new GotoWebViewSubscriber(this));
    }

    @Override
    public void onRespond(View view, String payload) {
        // Keys missing from the payload leave their fields null; for example, a payload with no
        // "items" key leaves items null.
        ActionSheetParam param = new Gson().fromJson(payload, ActionSheetParam.class);
        ActionSheetDialog dialog = ActionSheetDialog.newInstance(param);
        // The empty tag gives no useful name for finding this dialog later through the fragment
        // manager.
        dialog.show(getSupportFragmentManager(), "");
    }
}
