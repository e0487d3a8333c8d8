/*
 * Handles the "showDialog" bridge call. It reads the title, message and button labels from the
 * call's parameters and shows a native dialog. It answers the same call later with "ok" or
 * "cancel", depending on which button is pressed, so handle itself returns before any reply is
 * sent.
 */
package com.youzan.hybridweb.subscriber;

import com.tencent.smtt.sdk.WebView;
import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.hybridweb.nativeui.Dialog;
import com.youzan.jsbridge.dispatcher.BridgeTrigger;
import com.youzan.jsbridge.jsondata.JsonDataValue;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.x5web.JsSubscriber;
import com.youzan.x5web.JsTrigger;

import java.util.Map;

public class DialogSubscriber extends JsSubscriber {

    private HybridWebBaseActivity activity;

    public DialogSubscriber(HybridWebBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        return "showDialog";
    }

    @Override
    public void handle(WebView webView, JsMethod method, JsTrigger trigger) {
        showDialog(method, trigger);
    }

    /**
     * Parameters are final so the anonymous listeners can capture them; the JsTrigger from handle
     * is accepted here as its BridgeTrigger supertype.
     */
    private void showDialog(final JsMethod method, final BridgeTrigger trigger) {
        Map<String, JsonDataValue> params = method.getParams();
        String title = JsonDataValue.getString(params.get("title"));
        String message = JsonDataValue.getString(params.get("message"));
        String ok = JsonDataValue.getString(params.get("okButton"));
        String cancel = JsonDataValue.getString(params.get("cancelButton"));
        // Each listener replies to the original method, so the page's pending call resolves only
        // when a button is clicked.
        Dialog.OnClickListener okListener = new Dialog.OnClickListener() {
            @Override
            public void onButtonClick() {
                trigger.respond(method, "ok");
            }
        };
        Dialog.OnClickListener cancelListener = new Dialog.OnClickListener() {
            @Override
            public void onButtonClick() {
                trigger.respond(method, "cancel");
            }
        };

        Dialog.show4(activity, title, message, ok, cancel, okListener, cancelListener, true);
    }
}
