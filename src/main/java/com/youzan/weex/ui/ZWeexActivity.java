package com.youzan.weex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youzan.mobile.assetsphonesdk.interfaces.PhoneCallListener;
import com.youzan.weex.IZWeexRenderCallback;
import com.youzan.weex.R;
import com.youzan.weex.ZWeexLog;
import com.youzan.weex.ZWeexManager;
import com.youzan.weex.ZWeexRender;

/**
 * Shows one Weex page. Opened by the dev tools with EXTRA_JS_URL (a bundle to run as is), and by
 * the wsc://weex route with EXTRA_H5_URL or a url query parameter (a page looked up in the config
 * named by URI_TYPE). EXTRA_DATA may carry JSON handed to the page as its init data.
 * The SDKs' Weex routes (youzan://edu/weex, youzan://store/weex, ...) give the page as "url" inside
 * EXTRA_DATA's "params", or (youzan://marketing/weex) as the "url" extra with a "params" extra;
 * without URI_TYPE the page is looked up in the SDK config that has it.
 */
public class ZWeexActivity extends AppCompatActivity implements PhoneCallListener {

    public static final String EXTRA_JS_URL = "EXTRA_JS_URL";
    public static final String EXTRA_H5_URL = "EXTRA_H5_URL";
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String URI_TYPE = "URI_TYPE";
    /** The config the shop's pages are listed in; wsc://weex links without URI_TYPE mean it. */
    public static final String DEFAULT_URI_TYPE = "com.youzan.wsc";

    private ZWeexRender weexRender;
    private FrameLayout container;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zw_weex_activity);
        container = (FrameLayout) findViewById(R.id.zw_weex_container);
        messageView = (TextView) findViewById(R.id.zw_weex_message);

        Intent intent = getIntent();
        String uriType = intent.getStringExtra(URI_TYPE);
        if (TextUtils.isEmpty(uriType)) {
            uriType = configOf(pageUrl(intent, readData(intent)));
        }
        weexRender = new ZWeexRender(this, uriType, new IZWeexRenderCallback() {
            @Override
            public void onRenderSuccess(View view, String h5Url) {
                if (view == null) {
                    return;
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.removeAllViews();
                container.addView(view);
                messageView.setVisibility(View.GONE);
            }

            @Override
            public void onRenderFailed(String h5Url) {
                showMessage(getString(R.string.zw_weex_bundle_not_found, String.valueOf(h5Url)));
            }

            @Override
            public void onRenderProgress(String h5Url, int progress) {
                ZWeexLog.debug("render " + h5Url + ": " + progress);
            }

            @Override
            public void onRenderError(String msg, int errCode, String bundlePath) {
                showMessage(getString(R.string.zw_weex_render_error, errCode, String.valueOf(bundlePath)));
            }

            @Override
            public void onRenderWarning(String msg) {
                ZWeexLog.debug("render start " + msg);
            }
        });
        load(intent);
    }

    private void load(Intent intent) {
        JSONObject data = readData(intent);
        String jsUrl = intent.getStringExtra(EXTRA_JS_URL);
        String pageUrl = intent.getStringExtra(EXTRA_H5_URL);
        if (TextUtils.isEmpty(jsUrl) && TextUtils.isEmpty(pageUrl)) {
            String url = pageUrl(intent, data);
            if (url != null && url.toLowerCase().endsWith(".js")) {
                jsUrl = url;
            } else {
                pageUrl = url;
            }
        }
        if (!TextUtils.isEmpty(jsUrl)) {
            weexRender.updateUrl(jsUrl, data, initData(jsUrl, data));
        } else if (!TextUtils.isEmpty(pageUrl)) {
            weexRender.loadUrl(pageUrl, data, initData(pageUrl, data));
        } else {
            showMessage(getString(R.string.zw_weex_no_url));
        }
    }

    /** EXTRA_DATA, or a "params" extra as {"params": ...}; null when neither parses. */
    private static JSONObject readData(Intent intent) {
        String dataText = intent.getStringExtra(EXTRA_DATA);
        String paramsText = intent.getStringExtra("params");
        try {
            if (!TextUtils.isEmpty(dataText)) {
                return JSON.parseObject(dataText);
            }
            if (!TextUtils.isEmpty(paramsText)) {
                JSONObject data = new JSONObject();
                data.put("params", JSON.parseObject(paramsText));
                return data;
            }
        } catch (RuntimeException e) {
            ZWeexLog.logException(e);
        }
        return null;
    }

    /** The url query parameter, else the "url" extra, else "url" in the data's "params". */
    private static String pageUrl(Intent intent, JSONObject data) {
        Uri uri = intent.getData();
        String url = uri == null || uri.isOpaque() ? null : uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("url");
        }
        if (TextUtils.isEmpty(url) && data != null && data.get("params") instanceof JSONObject) {
            url = data.getJSONObject("params").getString("url");
        }
        return url;
    }

    /** The registered Weex config that has the page, else the shop's. */
    private static String configOf(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (String key : ZWeexManager.getInstance(DEFAULT_URI_TYPE).getInstanceKeys()) {
                if (ZWeexManager.getInstance(key).hasConfig(url)) {
                    return key;
                }
            }
        }
        return DEFAULT_URI_TYPE;
    }

    /** The page url's query parameters, then the extra data over them, as JSON text. */
    private static String initData(String url, JSONObject data) {
        JSONObject json = new JSONObject();
        Uri uri = Uri.parse(url);
        if (!uri.isOpaque()) {
            for (String name : uri.getQueryParameterNames()) {
                json.put(name, uri.getQueryParameter(name));
            }
        }
        if (data != null) {
            json.putAll(data);
        }
        return json.toJSONString();
    }

    @Override
    public void CallCustomerService(String phone) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    private void showMessage(String text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        weexRender.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        weexRender.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        weexRender.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        weexRender.onDestroy();
        weexRender.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        weexRender.onActivityResult(requestCode, resultCode, data);
    }
}
