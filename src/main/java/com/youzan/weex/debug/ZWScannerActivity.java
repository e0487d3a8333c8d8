/*
 * Debug scanner screen. Each decoded code is saved to history. It then takes one of four paths: it
 * switches Weex into remote debug using the _wx_devtool query value, passes the text to
 * ZWDebugTool.scanHandler, opens a .js or .bundle.wx URL in ZWeexActivity, or shows a toast asking
 * for a handler. The toast's show call runs through ToastAspect as a join point whose static part
 * is prepared once in the static initializer. A history button opens ZWHistoryActivity and closes
 * this screen.
 */
package com.youzan.weex.debug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mobile.youzan.zcpconfig.ZWeexSharedPreferencesManager;
import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.scan.CaptureActivity;
import com.youzan.weex.R;
import com.youzan.weex.ZWeexJsonUtils;
import com.youzan.weex.ui.ZWeexActivity;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ZWScannerActivity extends CaptureActivity {
    // join point of the Toast.show() call advised by ToastAspect
    private static JoinPoint.StaticPart toastShowPart = null;

    static {
        // The static part must exist before any onDecoded call builds a join point from it.
        initJoinPoints();
    }

    /**
     * Target the closure calls when the aspect proceeds; the activity and join point arguments are
     * not used here.
     */
    static final void showToast(ZWScannerActivity activity, Toast toast, JoinPoint point) {
        toast.show();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ZWScannerActivity.java", ZWScannerActivity.class);
        toastShowPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 76);
    }

    @Override
    public int getLayoutID() {
        return R.layout.zw_activity_capture;
    }

    Activity hostActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("ZanWeex Debug");
        hostActivity = this;
        findViewById(R.id.history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                startActivity(new Intent(hostActivity, ZWHistoryActivity.class));
                finish();
            }
        });

    }

    @Override
    public void onDecoded(String result) {
        try {
            super.onDecoded(result);

            Uri uri = Uri.parse(result);
            if (uri != null) {
                // History is saved before the branch, so devtool links and handler-delivered
                // results are recorded too.
                if (!TextUtils.isEmpty(result)) {
                    saveHistory(result);
                }
                // isHierarchical is checked first because getQueryParameterNames throws for opaque
                // URIs such as mailto:x.
                if (uri.isHierarchical() && uri.getQueryParameterNames().contains("_wx_devtool")) {
                    WXEnvironment.sRemoteDebugProxyUrl = uri.getQueryParameter("_wx_devtool");
                    WXEnvironment.sRemoteDebugMode = true;
                    WXSDKEngine.reload();
                    finish();
                } else if (null != ZWDebugTool.scanHandler) {
                    ZWDebugTool.scanHandler.handleScanResult(result);
                } else if (uri.getPath() != null && (uri.getPath().endsWith(".js") || uri.getPath().endsWith(".bundle.wx"))) {
                    Intent intent = new Intent();
                    intent.setClass(this, ZWeexActivity.class);
                    intent.putExtra("EXTRA_JS_URL", result);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "请设置ZWDebugTool.setScanHandler", Toast.LENGTH_SHORT);
                    JoinPoint point = Factory.makeJP(toastShowPart, this, toast);
                    ToastAspect aspect = ToastAspect.aspectOf();
                    Object[] state = {this, toast, point};
                    // Instead of a direct show call, the toast is wrapped with its join point and
                    // passed to ToastAspect.handleToastText.
                    aspect.handleToastText(new ZWScannerActivity$AjcClosure1(state).linkClosureAndJoinPoint(4112));
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes checked and unchecked throwables up unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Appends url to the JSON list in preferences and trims it from the front to the 20 newest;
     * e.g. with 20 entries stored, adding one drops the oldest. An empty value or a null parse
     * result starts a fresh list.
     */
    private void saveHistory(String url) {
        String historyStr = ZWeexSharedPreferencesManager.getInstance("weex_demo").getString("history", "");
        List<String> history = null;
        if (!TextUtils.isEmpty(historyStr)) {
            history = ZWeexJsonUtils.parseList(historyStr, String.class);
        }

        if (history == null) {
            history = new ArrayList<>();
        }
        history.add(url);
        while (history.size() > 20) {
            history.remove(0);
        }
        ZWeexSharedPreferencesManager.getInstance("weex_demo").putString("history", ZWeexJsonUtils.toJsonString(history));
    }

    // rethrows any throwable from the aspect without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape without a throws clause; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
