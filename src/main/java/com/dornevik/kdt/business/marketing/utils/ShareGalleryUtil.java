/*
 * Builds share data for a gallery item and opens a share screen with a fixed list of targets. The
 * preview image is chosen from four CDN image URLs by the item's background number.
 */
package com.dornevik.kdt.business.marketing.utils;

import android.app.Activity;

import com.dornevik.kdt.business.marketing.model.Card;
import com.dornevik.kdt.business.marketing.model.GalleryListItem;
import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.model.ShareFansModel;
import com.youzan.mobile.share.util.ShareChain;

public class ShareGalleryUtil {
    /**
     * Read once when the class loads, so the image URLs are fixed for the life of the process.
     */
    private static String cdnHost = URLHelper.CDN.getImageCdnUrl();
    private static final String[] shareImageUrls = {

            cdnHost + "/upload_files/2016/02/26/FlKqaAHjH63QXFQO08QfRfhIdU8D.png",
            cdnHost + "/upload_files/2016/02/26/FhR6tRHTZZ5uU5uPrEDSPYtdYLnf.png",
            cdnHost + "/upload_files/2016/02/26/FmC-si9Ki0VzggPPvAR2GGvoqHRo.png",
            cdnHost + "/upload_files/2016/02/26/FmNPBi1-dcMQCVvU85PiVfkj4xEL.png"

    };

    /**
     * The background is a 1-based index, so "3" picks the third URL. Non-numeric or null text
     * falls back to 1, the first URL. A parsed value must lie between 1 and 4 to index the array.
     */
    public static String getShareImageUrl(GalleryListItem item) {
        String shareImageUrl;
        int index;
        try {
            index = Integer.parseInt(item.getBackground());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            index = 1;
        }
        shareImageUrl = shareImageUrls[index - 1];
        return shareImageUrl;
    }

    public static void share(Activity activity, GalleryListItem item) {
        String shareImageUrl = getShareImageUrl(item);
        // Common share data: the item title, the shop's display name, the item URL and the chosen
        // image.
        ShareCommonModel commonModel = new ShareCommonModel(item.getTitle(),
                ShopManager.getDisplayTeamName(), item.getUrl(), shareImageUrl);

        String type = "0";
        String source = item.getUrl();
        String title = item.getTitle();

        // The card JSON uses type "0". The fans model is typed "news" and wraps the title in 【】;
        // calling getShareImageUrl again yields the same URL.
        String cardJson = Card.parseToJson(title, source, type, shareImageUrl);
        ShareFansModel fansModel = new ShareFansModel(item.getTitle(), "news",
                "【" + item.getTitle() + "】", item.getUrl(), cardJson, getShareImageUrl(item));

        // Both models are set before build, and the targets appear in the order they are added.
        new ShareChain.Builder()
                .setCommonModel(commonModel)
                .setFansModel(fansModel)

                .build(activity)

                .addSendCustomer()
                .addWechat()
                .addWechatMoment()
                .addQq()
                .addQzone()
                .addCopyUrl()
                .addWeibo()
                .addSms()

                .startShareActivity();
    }


}
