/*
 * Hosts one pushed page in a single container: either a Weex instance or a WebView, chosen once in
 * onCreate from the launching Intent. The lifecycle, result and back callbacks are forwarded to
 * whichever of the two was made, and onDestroy releases it. The activity is also the Weex render
 * listener, which puts the rendered view into the container, and the phone call listener, which
 * opens the dialer.
 */
package com.youzan.mobile.assetsphonesdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.youzan.mobile.assetsphonesdk.R;
import com.youzan.mobile.assetsphonesdk.interfaces.PhoneCallListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a page pushed by the Weex navigator module (ZAHNavigatorModule.pushWithParams): extra
 * "type" is "js" for a Weex bundle at "url" (rendered with the "params" map as its init data) or
 * "h5" for a web page at "url".
 */
public class HostActivity extends AppCompatActivity implements IWXRenderListener, PhoneCallListener {

    private FrameLayout container;
    private WXSDKInstance weexInstance;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zah_activity_host);
        container = (FrameLayout) findViewById(R.id.zah_host_container);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Without a url there is nothing to load, so the activity closes at once and neither page
        // object is created.
        if (url == null) {
            finish();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        Serializable extra = intent.getSerializableExtra("params");
        // Only a Map extra is used, with its keys turned into strings through String.valueOf;
        // anything else leaves params empty.
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) extra).entrySet()) {
                params.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }

        // Any type other than "js", including a missing one, takes the web view branch.
        if ("js".equals(intent.getStringExtra("type"))) {
            weexInstance = new WXSDKInstance(this);
            weexInstance.registerRenderListener(this);
            Map<String, Object> options = new HashMap<>();
            options.put("bundleUrl", url);
            // The url serves as both page name and bundle url, and params go in as a JSON string.
            // The view arrives later through onViewCreated.
            weexInstance.renderByUrl(url, url, options, JSON.toJSONString(params), WXRenderStrategy.APPEND_ASYNC);
        } else {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            container.addView(webView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.loadUrl(url);
        }
    }

    /** ZAHManagerModule.gotoCallCustomerService from a pushed page: the dialer with the number. */
    @Override
    public void CallCustomerService(String phone) {
        // ACTION_DIAL only fills in the dialer, so the user still places the call and no call
        // permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clearing first means a view delivered again replaces the earlier one instead of stacking
        // on it.
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weexInstance != null) {
            weexInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the web history first, then to the Weex page, which returns true when it
        // handled the key; only otherwise does the activity close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (weexInstance != null && weexInstance.onActivityBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Both page objects are destroyed and dropped before super.onDestroy, so they are released
        // together with the activity.
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
            weexInstance = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
