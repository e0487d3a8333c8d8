/*
 * Helpers for drawable resources and image URLs. The extension check reads the file path behind a
 * resource id, takes the text after its last dot, and compares it to "xml" ignoring case.
 * encodeUrl trims a URL and percent-encodes every character outside printable ASCII.
 */
package com.youzan.yzimg.tools;

import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

/**
 * 资源文件工具类。
 */
public final class SourceFixer {

    /**
     * Example: "res/drawable/a.png" gives "png". A path with no dot returns the whole string,
     * since lastIndexOf gives -1. A trailing dot, or a failed lookup, gives null.
     */
    public static String getResourceExtension(Resources resources, @DrawableRes int resId){
        TypedValue typedValue = new TypedValue();
        try {
            // Passing true resolves references through to the final value.
            resources.getValue(resId, typedValue, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CharSequence file = typedValue.string;
        String ext = file != null ? file.toString().substring(file.toString().lastIndexOf(".") + 1): null;
        if(TextUtils.isEmpty(ext))
            ext = null;
        return ext;
    }

    /**
     * 判断文本资源是否xml文件
     * @param resources resources
     * @param resId resId
     * @return 是否xml资源
     */
    public static boolean isXmlResource(Resources resources, @DrawableRes int resId){
        // A null extension compares false, so lookups that fail count as not xml.
        return "xml".equalsIgnoreCase(getResourceExtension(resources, resId));
    }

    /**
     * 网络图片地址一般来说是不允许有中文字符，如果有的话需要转义成 URI 字符
     *
     * @param url 原始图片地址
     * @return 转义以后的图片地址
     * @see android.net.Uri#encode(String) android.net.Uri#encode(String)
     */
    @NonNull
    public static String encodeUrl(@Nullable String url){
        if(url == null) {
            Log.w("YzIMG", "Image url is null");
            // Returns an empty string rather than null, keeping the @NonNull promise.
            return "";
        } else {
            url = url.trim();
            int length = url.length();
            StringBuilder output = new StringBuilder();
            for(int i = 0; i < length; i++) {
                // ASCII 可显示字符（0x20 到 0x7E）原样保留，其余字符转义
                char c = url.charAt(i);
                // A space, 0x20, is kept as is, a tab is encoded as %09, and a Chinese character
                // becomes its UTF-8 bytes as %XX groups.
                if (c > 0x1f && c < 0x7f) {
                    output.append(c);
                } else {
                    output.append(Uri.encode(String.valueOf(c)));
                }
            }
            return output.toString();
        }
    }
}
