/*
 * Handles the "doAction" bridge call, where the parsed action string selects one native effect.
 * Most effects go to the hosting Context only when it implements the matching callback interface,
 * so a host without that interface ignores the action. The rest act directly: they finish the
 * Activity, copy text to the clipboard, post a print event on RxBus or launch an external app by
 * intent. One Params class carries the fields for every action, and each branch reads only the
 * fields it needs.
 */
package com.dornevik.kdt.medium.web.jsbridge.subscribers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.bus.RxBus;
import com.dornevik.kdt.medium.app.ToPrintEvent;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.web.jsbridge.handler.ShareHandler;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IShareStoreHistory;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IQRCodeConsumeConfirm;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IVerifySuccess;
import com.tencent.smtt.sdk.WebView;
import com.youzan.x5web.JsTrigger;
import com.youzan.jsbridge.method.JsMethodCompat;

public class DoActionSubscriber extends BaseSubscriber {
    @Override
    public String getName() {
        return "doAction";
    }

    @Override
    public void handle(final WebView view,
                       final JsMethodCompat methodCompat,
                       final JsTrigger callback) {
        final Context context = view.getContext();
        Params params = parseParams(methodCompat.getParams(), Params.class);
        // action must be non-null, since switching on a null String throws NullPointerException;
        // unmatched actions are ignored.
        switch (params.action) {
            case "QRCode_consume_confirm":
                confirmQRCodeConsume(context);
                break;
            case "back":
                finishActivity(context);
                break;
            case "share":
                // Only the first entry of imgs_url is passed on, so the array must hold at least
                // one element for a share.
                share(context, params.desc, params.title, params.link, params.imgsUrl[0]);
                break;
            case "verify_success":
                verifySuccess(context, params.type, params.tid, params.code, params.verifiedNum);
                break;
            case "print":
                printOrder(params.orderNo);
                break;
            case "copy":
                copyText(context, params.content);
                break;
            case "closeSogouAuth":
                //拉起打开搜狗输入法添加商家的链接
                openSogouAuth(context, params.sogouAuthAppName, params.sogouAuthState);
                break;
            case "shareStoreStory":
                shareStoreStory(context);
                break;
            case "fenxiaoItemClick":
                doNothing(params.url, params.type);
                break;
        }
    }

    private void doNothing(String url, String data) {
    }

    /**
     * Acts only when state is 1; any other value, including the 0 left by a missing key, does
     * nothing. The ACTION_VIEW intent is pinned to one package, so startActivity throws
     * ActivityNotFoundException when that app is absent, and the finish step is then never
     * reached.
     */
    private void openSogouAuth(Context context, String sogouAuthAppName, int sogouAuthState) {
        if (sogouAuthState == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.sohu.inputmethod.sogou");
            String param = "{\"page\":\"add_ent\",\"entName\":\"示例店铺\",\"state\":\"1\" }";
            intent.setData(Uri.parse("sogouinput://opensg?param=" + param));
            context.startActivity(intent);
            finishActivity(context);
        }
    }

    private void shareStoreStory(Context context) {
        if (context instanceof IShareStoreHistory) {
            ((IShareStoreHistory) context).shareStoreHistory();
        }
    }

    private void copyText(Context context, String contentWillCopy) {
        ActionUtils.copyToClipboard(context, contentWillCopy);
    }

    /**
     * The order number is only posted as a ToPrintEvent on RxBus, so the printing itself happens
     * in whatever code subscribes to that event.
     */
    private void printOrder(String order) {
        RxBus.post(new ToPrintEvent(order));
    }

    private void confirmQRCodeConsume(Context context) {
        if (context instanceof IQRCodeConsumeConfirm) {
            ((IQRCodeConsumeConfirm) context).sendVerifyQRCodeRequest();
        }
    }

    /**
     * Contexts that are not an Activity are left alone, so "back" closes the page only when the
     * WebView was built with an Activity context.
     */
    private void finishActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void share(Context context, String desc, String title, String link, String imgUrl) {
        if (context instanceof ShareHandler) {
            ((ShareHandler) context).doShare(desc, title, link, imgUrl);
        }
    }

    private void verifySuccess(Context context, String type, String tid, String code, String verifiedNum) {
        if (context instanceof IVerifySuccess) {
            ((IVerifySuccess) context).doVerifySuccess(type, tid, code, verifiedNum);
        }
    }

    @Keep
    private static final class Params {
        @SerializedName("action")
        public String action;

        @SerializedName("desc")
        public String desc;

        @SerializedName("title")
        public String title;

        @SerializedName("imgs_url")
        public String[] imgsUrl;

        @SerializedName("link")
        public String link;

        @SerializedName("type")
        public String type;

        @SerializedName("tid")
        public String tid;

        @SerializedName("code")
        public String code;

        @SerializedName("verified_num")
        public String verifiedNum;

        /**
         * print
         */
        @SerializedName("order_no")
        public String orderNo;

        /**
         * copy
         */
        @SerializedName("content")
        public String content;

        /**
         * 拉起搜狗输入法的参数，用来添加商家
         */
        @SerializedName("entName")
        public String sogouAuthAppName;

        /**
         * A primitive int, so a missing "state" yields 0 and never null; openSogouAuth acts only
         * when the value equals 1.
         */
        @SerializedName("state")
        public int sogouAuthState;

        // fenxiao
        @SerializedName("url")
        public String url;
    }
}
