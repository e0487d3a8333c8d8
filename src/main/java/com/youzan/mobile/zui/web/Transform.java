package com.youzan.mobile.zui.web;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.zui.R;

public class Transform {
    public static boolean hasVideo(String description) {
        // A plain substring test for "video" anywhere in the text, so a tag, an attribute or an
        // ordinary word all count. Null or empty input gives false.
        return !TextUtils.isEmpty(description) && description.contains("video");
    }

    @SuppressWarnings("deprecation")
    public static String buildHtml(Context context, String content) {
        String copyright = context.getResources().getString(R.string.zui_youzanyun_copyright);
        StringBuilder sb = new StringBuilder();
        // Guards against a null resource string so the footer never prints "null".
        copyright = copyright == null ? "" : copyright;
        boolean isEmpty = TextUtils.isEmpty(content);
        sb.append("<!DOCTYPE html>");
        sb.append("<html lang=\"zh-cmn-Hans\">");
        sb.append("<head>");
        sb.append("<meta charset=\"utf-8\">");
        // The viewport ties the page width to the device and blocks zooming in, while the img
        // rules shrink images wider than the screen.
        sb.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1\">");
        sb.append("<style>");
        sb.append("html,iframe{width:auto;height:100%;margin:0;padding:0;border:0;font:inherit;vertical-align:baseline;max-width:100%}");
        sb.append("img{max-width: 100% !important;width:auto !important;height:auto !important;margin:0;padding:0;border:0;font:inherit;vertical-align:baseline;max-width:100%}");
        sb.append("ol,ul{list-style:none;padding:0}a{text-decoration:none}");
        sb.append(".fixed-body{margin:0;padding:0;width:auto;position:relative;height:100%}");
        sb.append("body{margin:0;padding:0;width:auto;position:relative;min-height:100%}");
        sb.append(".container{margin:8px 8px 0 8px;position:relative;min-height:640px;}");
        sb.append(".fixed-container{margin:8px 8px 0 8px;height:100%}");
        sb.append(".edui-faked-video{width:100%;height:255px}");
        sb.append(".foot-copyright{position:relative;width:100%;bottom:0;z-index:1;background-color:#f8f8f8;color:#999;font-size:12px;line-height:16px;border-top-width:1px}");
        sb.append(".fixed-foot-copyright{position:absolute;width:100%;bottom:0;z-index:1;background-color:#f8f8f8;color:#999;font-size:12px;line-height:16px;border-top-width:1px}");
        sb.append(".foot-copyright-text{margin:0;color:#ccc;text-align:center;padding:24px 0 24px}");
        sb.append(".empty-hint-text{font-size:16pt;text-align:center;color:#888;margin:0 auto;position:relative;top:40%}");
        sb.append("</style>");
        sb.append("</head>");
        sb.append("\n");
        // Empty content uses the fixed layout: a full-height body, a hint paragraph placed about
        // 40% from the top, and a footer pinned absolutely to the bottom.
        if(isEmpty) {
            sb.append("<body class=\"fixed-body\">");
            sb.append("<div class=\"fixed-container\">");
            sb.append("<p class=\"empty-hint-text\">店主很忙, 什么也没留下</p>");
        } else {
            sb.append("<body>");
            // Non-empty content goes in a container at least 640px tall, and the footer then flows
            // after it in normal position.
            sb.append("<div class=\"container\">");
        }
        if(!isEmpty) {
            // The fragment is inserted without escaping, so its tags render as markup.
            sb.append(content);
        }
        sb.append("</div>");
        if(isEmpty) {
            sb.append("<div class=\"fixed-foot-copyright\">");
        } else {
            sb.append("<div class=\"foot-copyright\">");
        }
        sb.append("<p class=\"foot-copyright-text\">");
        sb.append(copyright);
        sb.append("</p>");
        sb.append("</div>");
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }
}
