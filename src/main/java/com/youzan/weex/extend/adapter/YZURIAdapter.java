/*
 * Resolves relative Weex URIs against a base page URL. rewrite returns absolute URIs and empty
 * paths unchanged. Relative URIs go through buildCdnURI for the image scheme and buildRelativeURI
 * otherwise. buildCdnURI keeps the base's leading numeric id directory for the two hosts it
 * recognizes and falls back to relative resolution for other hosts.
 */
package com.youzan.weex.extend.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.weex.adapter.DefaultUriAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YZURIAdapter extends DefaultUriAdapter {


    /**
     * Matches a numeric segment between slashes, e.g. /123/ in /repo/123/app.js.
     */
    static Pattern idPattern = Pattern.compile("/[0-9]+/");

    private Uri.Builder buildCdnURI(Uri.Builder builder, Uri base, Uri src) {
        builder.encodedAuthority(base.getEncodedAuthority())
                .scheme(base.getScheme())
                .path(null);
        String basePath = base.getEncodedPath();
        if (base.getHost().contains("git.corp.example") || base.getHost().contains("cdn.example")) {
            Matcher matcher = idPattern.matcher(basePath);
            if (matcher.find()) {
                // Keeps the base path up to and including the first id directory; e.g. base
                // /a/42/x/p.js with src img.png gives /a/42/img.png.
                builder.appendEncodedPath(basePath.substring(1, matcher.end()));
            }
            // The leading slash is dropped, so a rooted src still lands under the id directory
            // rather than at the host root.
            if (src.getPath().startsWith("/")) {
                builder.appendEncodedPath(src.getEncodedPath().substring(1));
            } else {
                builder.appendEncodedPath(src.getEncodedPath());
            }
        } else {
            //保持weex默认行为
            builder = buildRelativeURI(builder, base, src);
        }
        return builder;
    }

    private Uri.Builder buildRelativeURI(Uri.Builder builder, Uri base, Uri src) {
        // A src with its own authority, e.g. //cdn/x.png, only borrows the base scheme.
        if (src.getAuthority() != null) {
            //build result with source
            return builder.scheme(base.getScheme());
        } else {
            builder.encodedAuthority(base.getEncodedAuthority())
                    .scheme(base.getScheme())
                    .path(null);
            if (src.getPath().startsWith("/")) {
                builder.appendEncodedPath(src.getEncodedPath().substring(1));
            } else {
                List<String> segments = base.getPathSegments();
                // A trailing slash means the base names a directory, so all segments are kept;
                // otherwise the last one, the file name, is dropped. E.g. base /a/b/p.js and src
                // c.js give /a/b/c.js.
                int baseLen = base.getPath().endsWith("/") ? segments.size() : segments.size() - 1;
                for (int i = 0; i < baseLen; i++) {
                    builder.appendEncodedPath(segments.get(i));
                }
                builder.appendEncodedPath(src.getEncodedPath());
            }
            return builder;
        }
    }

    @NonNull
    @Override
    public Uri rewrite(String path, String scheme, Uri uri) {
        if (TextUtils.isEmpty(path)) {
            return uri;
        }
        Uri baseUri = Uri.parse(path);
        Uri.Builder builder = uri.buildUpon();
        if (uri.isRelative()) {
            // An empty relative path resolves to the base page itself, except an empty image URI,
            // which stays empty.
            if (uri.getEncodedPath().length() == 0) {
                if ("image".equals(scheme) && TextUtils.isEmpty(uri.toString())) {
                    return uri;
                }
                return baseUri;
            }
            Uri.Builder ret = "image".equals(scheme) ? buildCdnURI(builder, baseUri, uri) : buildRelativeURI(builder, baseUri, uri);
            return ret.build();
        }
        return uri;
    }
}
