// Stand-in for Weex (com.taobao.android:weex_sdk, not served): resolves a page's relative uris against its bundle url.
package com.taobao.weex.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;

import java.util.List;

public class DefaultUriAdapter implements URIAdapter {

    @Override
    public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {
        if (instance == null || TextUtils.isEmpty(instance.getBundleUrl())) {
            return uri;
        }
        return rewrite(instance.getBundleUrl(), type, uri);
    }

    @Override
    public Uri rewrite(String bundleURL, String type, Uri uri) {
        if (TextUtils.isEmpty(bundleURL)) {
            return uri;
        }
        Uri base = Uri.parse(bundleURL);
        if (!uri.isRelative()) {
            return uri;
        }
        if (uri.getEncodedPath() == null || uri.getEncodedPath().length() == 0) {
            return IMAGE.equals(type) && TextUtils.isEmpty(uri.toString()) ? uri : base;
        }
        Uri.Builder builder = uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority());
        if (uri.getEncodedPath().startsWith("/")) {
            return builder.build();
        }
        builder.encodedPath(null);
        List<String> segments = base.getPathSegments();
        String basePath = base.getPath() == null ? "" : base.getPath();
        int keep = basePath.endsWith("/") ? segments.size() : segments.size() - 1;
        for (int i = 0; i < keep; i++) {
            builder.appendEncodedPath(segments.get(i));
        }
        builder.appendEncodedPath(uri.getEncodedPath());
        return builder.build();
    }
}
