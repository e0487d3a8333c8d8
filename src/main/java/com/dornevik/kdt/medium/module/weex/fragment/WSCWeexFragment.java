/*
 * Hosts a Weex page inside a fragment. onCreateView builds a ZWeexRender whose success callback
 * swaps the rendered view into a RelativeLayout, then picks a URL from the arguments and starts
 * rendering with JSON options built from that URL's query plus EXTRA_DATA. The lifecycle overrides
 * forward to that render without null checks, so they rely on onCreateView having created it. A
 * local broadcast receiver turns each broadcast carrying an event name and a HashMap into a Weex
 * global event; onDestroy releases the render and unregisters that receiver.
 */
package com.dornevik.kdt.medium.module.weex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.module.weex.WSCWeexManager;
import com.dornevik.kdt.medium.module.weex.WeexConstants;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.router.dispatch.ZanRouterDispatchAPI;
import com.youzan.weex.IZWeexRenderCallback;
import com.youzan.weex.ZWeexRender;

import java.util.HashMap;

public class WSCWeexFragment extends BaseFragment {

    Context context;
    Activity activity3;
    RelativeLayout rootView;
    public ZWeexRender weexRender;

    WeexGlobalEventReceiver eventReceiver;

    /**
     * Splits the text after the first '?' on '&' and then on the first '=' only, so
     * "p.js?x=1&y=a=b&z" gives x="1" and y="a=b", and drops z because it has no '='. A '?' at
     * index 0 is ignored because the check is question > 0. kdt_id and roleLevel are put last, so
     * they overwrite query keys with the same names.
     */
    private JSONObject parseUrlParams(String urlStr) {
        JSONObject json = new JSONObject();
        String params;
        int question = urlStr.indexOf('?');
        if (question > 0) {
            params = urlStr.substring(question + 1);
            String[] strs = params.split("&");
            for (int i = 0; i < strs.length; i++) {
                String[] sp = strs[i].split("=", 2);
                if (sp != null && sp.length > 1){
                    try {
                        json.put(sp[0], sp[1]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            json.put("kdt_id", ShopManager.getKdtId());
            json.put("roleLevel", ShopManager.getAccountLevel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Caches both the context and the activity. onCreateView inflates with context and hands
     * activity3 to the renderer, so attach must come first.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity3 = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Returns the weex_root_view child found in the inflated layout, which is not necessarily
        // the layout's root, and that view becomes the fragment's view.
        rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.wsc_weex_fragment, container, false)
                .findViewById(R.id.weex_root_view);

        // getArguments() must be non-null here and below; without URI_TYPE the renderer uses
        // "com.youzan.wsc".
        String uriType = getArguments().getString("URI_TYPE", "com.youzan.wsc");

        // If the view is created again, the earlier receiver is dropped first so that only one
        // receiver per fragment forwards each global event.
        if (eventReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(eventReceiver);
        }
        eventReceiver = new WeexGlobalEventReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(eventReceiver, new IntentFilter(WeexConstants.globalEventAction));

        weexRender = new ZWeexRender(activity3, uriType, new IZWeexRenderCallback() {
            /**
             * 渲染出View后放入根布局
             *
             * @param view  render view 渲染的View
             * @param url   url 渲染的url地址
             */
            @Override
            public void onRenderSuccess(View view, String url) {
                // Clearing first means a second successful render replaces the old view instead of
                // stacking on top of it.
                if (rootView != null) {
                    rootView.removeAllViews();
                    rootView.addView(view);
                }
            }

            @Override
            public void onRenderError(String url, int errCode, String errorMsg) {
                Log.i(className, "renderError: " + url);
            }

            /**
             * 本地jscbundle没有找到,
             *
             * @param path
             */
            @Override
            public void onRenderFailed(String path) {
                Log.i(className, "localJsFileNotFound: " + path);
            }

            @Override
            public void onRenderProgress(String url, int progress) {
                Log.i(className, "renderSuccess: " + url);
            }

            @Override
            public void onRenderWarning(String msg) {
                Log.i(className, "renderStart: " + msg);
            }
        });

        WSCWeexManager.updateAccountInfo();
        String tmp = getArguments().getString("EXTRA_DATA", "");
        JSONObject dataJson = null;
        // A malformed EXTRA_DATA string is logged and leaves dataJson null, so rendering goes on
        // with the URL query only.
        if (!TextUtils.isEmpty(tmp)) {
            try {
                dataJson = JSON.parseObject(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String jsUrl = getArguments().getString("EXTRA_JS_URL", "");
        String h5Url = getArguments().getString("EXTRA_H5_URL", "");
        String url;
        // Source priority is EXTRA_JS_URL, then EXTRA_H5_URL, then the "url" query parameter of
        // the "url" argument. Because putAll runs after parseUrlParams, EXTRA_DATA keys win over
        // both query keys and kdt_id/roleLevel; for example, query kdt_id=5 with data {"kdt_id":7}
        // sends 7.
        if (!TextUtils.isEmpty(jsUrl)) {
            JSONObject jsonObject = parseUrlParams(jsUrl);
            if (dataJson != null) {
                jsonObject.putAll(dataJson);
            }
            // Only the two extra URLs pass through resolveUrl; the fallback branch below renders
            // its URL as given.
            url = ZanRouterDispatchAPI.resolveUrl(jsUrl);
            weexRender.updateUrl(url, dataJson, jsonObject.toString());
        } else if (!TextUtils.isEmpty(h5Url)) {
            JSONObject jsonObject = parseUrlParams(h5Url);
            if (dataJson != null) {
                jsonObject.putAll(dataJson);
            }
            url = ZanRouterDispatchAPI.resolveUrl(h5Url);
            weexRender.loadUrl(url, dataJson, jsonObject.toString());
        } else {
            Uri uri = Uri.parse(getArguments().getString("url", ""));
            url = uri.getQueryParameter("url");
            if (url != null && url.toLowerCase().endsWith(".js")) {
                JSONObject jsonObject = parseUrlParams(url);
                if (dataJson != null) {
                    jsonObject.putAll(dataJson);
                }
                weexRender.updateUrl(url, dataJson, jsonObject.toString());
            } else if (url != null) {
                JSONObject jsonObject = parseUrlParams(url);
                if (dataJson != null) {
                    jsonObject.putAll(dataJson);
                }
                weexRender.loadUrl(url, dataJson, jsonObject.toString());
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the render, then unregisters with the same context used for
        // registration.
        weexRender.onDestroy();
        weexRender.release();
        if (eventReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(eventReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        weexRender.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        weexRender.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        weexRender.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        weexRender.onStop();
    }

    private void dispatchEvent(String eventName, HashMap<String, Object> params) {
        // Fires the event on the render's current Weex instance.
        weexRender.getInstance().fireGlobalEventCallback(eventName, params);
    }

    class WeexGlobalEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Needs extras under keyEventName and keyEventParams. The params must be a HashMap, or
            // the cast below throws; if they are missing, null params are passed on.
            if (context == null || intent == null)
                return;

            String eventName = intent.getStringExtra(WeexConstants.keyEventName);
            HashMap<String, Object> eventParams = (HashMap<String, Object>) intent.getSerializableExtra(WeexConstants.keyEventParams);

            dispatchEvent(eventName, eventParams);
        }
    }
}
