package com.dornevik.kdt.business.share.items;

import android.app.Activity;

import com.dornevik.kdt.business.share.model.ShareCommonModel;
import com.dornevik.kdt.business.share.model.ShareFansModel;
import com.dornevik.kdt.business.share.model.ShareGoodModel;
import com.dornevik.kdt.business.share.model.ZanShareModel;
import com.youzan.mobile.share.model.ShareGoodsModel;

/**
 * A target of the share sheet (ShareActivity): shares the model of the tapped position. The items
 * are the share library's own targets, fed with this package's model.
 */
public interface ShareAction {

    void share(Activity activity, ZanShareModel model);

    /**
     * The share library's model holding the same fields as the given one.
     */
    static com.youzan.mobile.share.model.ZanShareModel toShareModel(ZanShareModel model) {
        ShareCommonModel from = model.common;
        com.youzan.mobile.share.model.ShareCommonModel common =
                new com.youzan.mobile.share.model.ShareCommonModel(from.title, from.content,
                        from.detailUrl, from.picUrl, from.multiImage);
        common.shareName = from.shareName;
        common.smsText = from.smsText;
        ShareGoodModel good = model.good;
        ShareGoodsModel goods = good == null ? null
                : new ShareGoodsModel(good.goodId, good.price, good.qrcodeType);
        com.youzan.mobile.share.model.ZanShareModel result =
                new com.youzan.mobile.share.model.ZanShareModel(common, goods, model.shareType);
        ShareFansModel fans = model.fans;
        if (fans != null) {
            result.fans = new com.youzan.mobile.share.model.ShareFansModel(fans.message, fans.type,
                    fans.content, fans.webIMUrl, fans.webIMCard, fans.coverUrl);
        }
        return result;
    }
}
