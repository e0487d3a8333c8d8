/*
 * Tags a banner link with tracking parameters. The content type picks a section prefix, which is
 * joined with the salt, the position index and id1 to form banner_id, and the numeric id is then
 * added as content_id.
 */
package com.dornevik.kdt.business.headline.utils;

public class BannerIdUtils {

    public static String buildBannerUrl(Long id, String originUrl, String type, int index, String bannerIdSalt, String id1) {
        String target = originUrl;
        int i;
        // A null type makes the string switch throw NullPointerException. Any unlisted type maps
        // to -1.
        switch (type) {
            case "activity":
                i = 4;
                break;
            case "case":
                i = 2;
                break;
            case "info":
                i = 1;
                break;
            case "video":
                i = 3;
                break;
            case "recommend":
                i = 0;
                break;
            default:
                i = -1;
                break;
        }

        // With type "video", salt "s", index 2 and id1 "x", banner_id becomes
        // "section.video~s~2~x".
        switch (i) {
            case 0:
                //推荐
                target = UrlUtils.appendOrUpdateParam(target, "banner_id", "section.rec~" + bannerIdSalt + "~" + index + "~" + id1);
                break;
            case 1:
                //资讯
                target = UrlUtils.appendOrUpdateParam(target, "banner_id", "section.article~" + bannerIdSalt + "~" + index + "~" + id1);
                break;
            case 2:
                //案例
                target = UrlUtils.appendOrUpdateParam(target, "banner_id", "section.operation~" + bannerIdSalt + "~" + index + "~" + id1);
                break;
            case 3:
                //视频
                target = UrlUtils.appendOrUpdateParam(target, "banner_id", "section.video~" + bannerIdSalt + "~" + index + "~" + id1);
                break;
            case 4:
                //活动
                target = UrlUtils.appendOrUpdateParam(target, "banner_id", "section.activity~" + bannerIdSalt + "~" + index + "~" + id1);
                break;
            default:
                // For an unknown type, banner_id is still passed to UrlUtils, but with an empty
                // value.
                target = UrlUtils.appendOrUpdateParam(target, "banner_id", "");
                break;
        }

        // A null id is passed as the text "null", because String.valueOf(Object) turns null into
        // that string.
        return UrlUtils.appendOrUpdateParam(target, "content_id", String.valueOf(id));
    }

}
