/*
 * Shows a Weex-rendered guide as a full-screen, transparent, undimmed dialog. create() keeps one
 * instance in a static SoftReference and stores the URL as EXTRA_JS_URL or EXTRA_H5_URL, depending
 * on whether its path ends in ".js". onCreateView renders that URL, puts the result into the root
 * view and notifies an optional RenderCallback, or dismisses on a render error. show() adds the
 * dialog or reveals it again and records any failure in preferences. onDestroy clears the shared
 * reference, and onDismiss resets the guide-shown flag.
 */
package com.dornevik.kdt.medium.module.weex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils;
import com.dornevik.kdt.medium.module.weex.WSCWeexManager;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.weex.IZWeexRenderCallback;
import com.youzan.weex.ZWeexRender;

import java.lang.ref.SoftReference;
import java.net.URL;

public class ZanGuideWeexFragment extends DialogFragment {

    /**
     * A SoftReference lets the collector reclaim the cached dialog under memory pressure, and
     * getInstance then returns null.
     */
    @SuppressLint("StaticFieldLeak")
    private static SoftReference<ZanGuideWeexFragment> instanceRef;

    Context context;
    Activity activity;
    RelativeLayout rootView;
    public ZWeexRender weexRender;
    public String uriType;
    RenderCallback renderCallback;

    /**
     * Returns null before the first create, after onDestroy clears the reference, or after the
     * collector has reclaimed the dialog.
     */
    public static ZanGuideWeexFragment getInstance() {
        if (instanceRef == null) {
            return null;
        }
        return instanceRef.get();
    }

    public static ZanGuideWeexFragment create(String jsUrl, String dataStr) {
        if (TextUtils.isEmpty(jsUrl)) {
            return null;
        }

        try {
            if (instanceRef == null || instanceRef.get() == null) {
                instanceRef = new SoftReference<>(new ZanGuideWeexFragment());
            }

            Bundle arg = new Bundle();
            String path = new URL(jsUrl).getPath();
            if (path.toLowerCase().endsWith(".js")) {
                arg.putString("EXTRA_JS_URL", jsUrl);
            } else {
                arg.putString("EXTRA_H5_URL", jsUrl);
            }
            arg.putString("EXTRA_DATA", dataStr);
            instanceRef.get().setArguments(arg);

            return instanceRef.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Splits the query into pairs on '&' and the first '=', skipping pieces without '=': "?a=1&b"
     * gives only a="1". kdt_id and roleLevel are put last and overwrite query keys with those
     * names.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    /**
     * setStyle only takes effect before the dialog is created, which is why it is called in
     * onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.wsc_weex_fragment, container, false)
                .findViewById(R.id.weex_root_view);

        // The value is kept in the public uriType field; without a URI_TYPE argument it is
        // "com.youzan.guide".
        uriType = getArguments().getString("URI_TYPE", "com.youzan.guide");
        weexRender = new ZWeexRender(activity, uriType, new IZWeexRenderCallback() {
            /**
             * 渲染出View后放入根布局，并通知渲染回调
             *
             * @param view  render view 渲染的View
             * @param url   url 渲染的url地址
             */
            @Override
            public void onRenderSuccess(View view, String url) {
                // The rendered view replaces any earlier one, and only after that is
                // renderCallback told, so the content is already in place when onRendered runs.
                if (rootView != null) {
                    rootView.removeAllViews();
                    rootView.addView(view);
                }

                if (renderCallback != null) {
                    renderCallback.onRendered();
                }
            }

            /**
             * 渲染错误时关闭浮层
             *
             * @param url      url
             * @param errCode  错误码
             * @param errorMsg details messages when renderError.
             */
            @Override
            public void onRenderError(String url, int errCode, String errorMsg) {
                // Closing the dialog on a render error avoids leaving an empty, transparent
                // overlay on screen.
                Log.i("ZanGuideWeexFragment", "ZanGuideWeexFragment renderError...url = "+url+"msg = "+errorMsg);
                dismiss();
            }

            @Override
            public void onRenderFailed(String path) {

            }

            @Override
            public void onRenderProgress(String url, int progress) {

            }

            @Override
            public void onRenderWarning(String msg) {

            }
        });

        WSCWeexManager.updateAccountInfo();
        String tmp = getArguments().getString("EXTRA_DATA", "");
        JSONObject dataJson = null;
        if (!TextUtils.isEmpty(tmp)) {
            try {
                dataJson = JSON.parseObject(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String jsUrl = getArguments().getString("EXTRA_JS_URL", "");
        // create() always sets exactly one of the two URLs. A fragment built some other way with
        // neither calls loadUrl with "", and the options then hold only kdt_id and roleLevel.
        // Unlike the other Weex fragment, these URLs are not passed through resolveUrl.
        if (!TextUtils.isEmpty(jsUrl)) {
            JSONObject jsonObject = parseUrlParams(jsUrl);
            if (dataJson != null) {
                jsonObject.putAll(dataJson);
            }
            weexRender.updateUrl(jsUrl, dataJson, jsonObject.toString());
        } else {
            String h5Url = getArguments().getString("EXTRA_H5_URL", "");
            JSONObject jsonObject = parseUrlParams(h5Url);
            if (dataJson != null) {
                jsonObject.putAll(dataJson);
            }
            weexRender.loadUrl(h5Url, dataJson, jsonObject.toString());
        }

        // ColorDrawable(0) is fully transparent, so only the Weex content is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return rootView;
    }

    @Override
    @AutoTrackInstrumented
    public void onDestroy() {
        // The destroy is tracked before the fragment tears down.
        AutoTrackHelper.trackFragmentDestroy(this);
        super.onDestroy();
        weexRender.onDestroy();
        weexRender.release();
        // Clearing the reference makes getInstance return null and makes the next create build a
        // new dialog.
        if (instanceRef != null && instanceRef.get() != null) {
            instanceRef.clear();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, for whatever reason, resets the guide-shown flag to false.
        LiveSettingUtils.instance.setGuideShown(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        weexRender.onPause();
    }

    @Override
    @AutoTrackInstrumented
    public void onResume() {
        AutoTrackHelper.trackFragmentResume(this);
        super.onResume();
        weexRender.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        weexRender.onStart();

        // The window is adjusted after super.onStart, which shows the dialog. dimAmount 0 removes
        // the dark backdrop, and MATCH_PARENT stretches the dialog over the whole screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0;
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onStop() {
        super.onStop();
        weexRender.onStop();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            if (isAdded()) {
                transaction.show(this);
            } else {
                transaction.add(this, tag);
            }
            transaction.commitAllowingStateLoss();
            PrefUtils.getDefault().putValue("zanDynamic_isDialogShow", Boolean.valueOf(false));
        } catch (Exception e) {
            PrefUtils.getDefault().putValue("zanDynamic_isDialogShow", Boolean.valueOf(true));
            PrefUtils.getDefault().putValue("zanDynamic_weexUrl", (Object) (getArguments() == null ? null
                    : getArguments().getString("EXTRA_JS_URL", getArguments().getString("EXTRA_H5_URL"))));
            Log.e(ZanGuideWeexFragment.class.getSimpleName(), "show dialog error", e);
        }
    }

    /**
     * 浮层渲染完成时回调
     */
    public interface RenderCallback {
        /**
         * Called after the rendered view has been added to the root view.
         */
        void onRendered();
    }
}
