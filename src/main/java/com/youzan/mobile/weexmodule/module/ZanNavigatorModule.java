package com.youzan.mobile.weexmodule.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.weexmodule.WeexModuleManager;
import com.youzan.mobile.weexmodule.entity.PlainResults;
import com.youzan.mobile.weexmodule.service.WXMNavigatorService;
import com.youzan.weex.extend.module.ZWXModule;

/**
 * 导航相关模块
 *
 */
public class ZanNavigatorModule extends ZWXModule {

    /**
     * 关闭页面
     * @param jsCallback 关闭回调
     */
    @JSMethod
    public void close(JSCallback jsCallback) {
        ((Activity)mWXSDKInstance.getContext()).finish();
        // The page context must be an Activity for finish to be called; the callback is optional
        // and gets an empty success.
        if (jsCallback != null) {
            jsCallback.invoke(PlainResults.successEmpty());
        }
    }

    /**
     * 打开新页面
     * @param url 需要打开的地址
     * @param params 需要传递的参数
     * @param jsCallback 结果回调
     */
    @JSMethod
    public void open(String url, JSONObject params, JSCallback jsCallback) {
        if (TextUtils.isEmpty(url)) {
            if (jsCallback != null) {
                jsCallback.invoke(PlainResults.errorWithMessage("url不能为空"));
            }
            return;
        }
        // Starts as true, so a page with no navigator service still gets a success reply even
        // though nothing is opened.
        boolean success = true;

        if (url.contains("market://details")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                mWXSDKInstance.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (jsCallback != null) {
                    jsCallback.invoke(PlainResults.errorEmpty());
                }
                return;
            }
            if (jsCallback != null) {
                jsCallback.invoke(PlainResults.successEmpty());
            }

            return;
        }

        // The lookup follows getService: the service bound to this page's URI, or else one
        // registered for the class while the URI has no map of its own.
        if (WeexModuleManager.getInstance().getService(this.getUri(), WXMNavigatorService.class) != null) {
            success = ((WXMNavigatorService) WeexModuleManager.getInstance().getService(this.getUri(), WXMNavigatorService.class))
                          .navigate(mWXSDKInstance.getContext(), getUri(), url, params);
        }
        // Navigation has already run even when there is no callback; only the reply is skipped.
        if (jsCallback == null) {
            return;
        }
        if (success) {
            jsCallback.invoke(PlainResults.successEmpty());
        } else {
            jsCallback.invoke(PlainResults.errorEmpty());
        }
    }
}
