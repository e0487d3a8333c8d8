/*
 * Assembles the ordered list of share targets that is handed to the share screens. A Builder
 * collects texts and models, and its build method fills any unset weibo, SMS or QR title from the
 * common model. The constructor then prebuilds one ZanShareModel per target type. Callers pick
 * targets with the add methods, may override outControl on what they picked, and finally serialize
 * the list to JSON to start ShareActivity or ShareWantActivity. The listener setters forward to
 * static methods on those activities rather than storing anything in the chain.
 */
package com.youzan.mobile.share.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.model.ShareFansModel;
import com.youzan.mobile.share.model.ShareGoodsModel;
import com.youzan.mobile.share.model.ShareMiniProgramModel;
import com.youzan.mobile.share.model.SharePosterData;
import com.youzan.mobile.share.model.SharePosterDataModel;
import com.youzan.mobile.share.model.ZanShareModel;
import com.youzan.mobile.share.ui.ShareActivity;
import com.youzan.mobile.share.ui.ShareWantActivity;

import java.util.ArrayList;

public class ShareChain {
    /**
     * Used to start the activities; startShareActivityForResult casts it to Activity, so that call
     * needs an Activity here.
     */
    private Context context;
    private ZanShareModel wechat;
    private ZanShareModel wechatMoment;
    private ZanShareModel qq;
    private ZanShareModel qzone;
    private ZanShareModel weibo;
    private ZanShareModel sms;
    private ZanShareModel qrcode;
    private ZanShareModel copyUrl;
    private ZanShareModel miniProgramQrcode;
    private ZanShareModel sendCustomer;
    private ZanShareModel copyItemAlias;
    private ZanShareModel posters;
    private ZanShareModel dynamic;
    private ZanShareModel standardPoster;
    private ZanShareModel bitmapPathPoster;

    /**
     * Targets in the order the add methods were called; nothing checks for duplicates, so a target
     * added twice appears twice.
     */
    public ArrayList<ZanShareModel> shareList;

    /**
     * Reads builder.commonModel fields directly, so it must be non-null. Every target model is
     * built here whether or not it is later added.
     */
    public ShareChain(Context context, Builder builder) {
        this.context = context;

        ShareCommonModel commonModel = builder.commonModel;
        // One copy of the common fields, without outControl, backs the wechat, qq, qzone, copy_url
        // and other plain targets.
        ShareCommonModel shareAppModel = new ShareCommonModel(commonModel.title,
                commonModel.content, commonModel.detailUrl, commonModel.picUri);
        wechat = new ZanShareModel(shareAppModel, "wechat");
        qq = new ZanShareModel(shareAppModel, "qq");
        qzone = new ZanShareModel(shareAppModel, "qzone");

        // Weibo and SMS use their own text as both title and content; build has already replaced
        // an unset text with the common content.
        ShareCommonModel weiboModel = new ShareCommonModel(builder.weiboText, builder.weiboText,
                commonModel.detailUrl, commonModel.picUri);
        weibo = new ZanShareModel(weiboModel, "weibo");

        ShareCommonModel smsModel = new ShareCommonModel(builder.smsText, builder.smsText,
                commonModel.detailUrl, commonModel.picUri);
        sms = new ZanShareModel(smsModel, "sms");

        boolean outControl = builder.outControl;
        // Only the moment target receives the builder's outControl here; the others change only
        // through setOutControl or addPosters.
        ShareCommonModel timelineModel = new ShareCommonModel(commonModel.title,
                commonModel.content, commonModel.detailUrl, commonModel.picUri, outControl);
        ShareGoodsModel timelineGoods = builder.goodsModel;
        wechatMoment = new ZanShareModel(timelineModel, timelineGoods, "wechat_moment");

        // The QR title has already fallen back to the common title in build, and builder.shareName
        // is applied only to this target.
        ShareCommonModel qrcodeModel = new ShareCommonModel(builder.qrTitle, commonModel.content,
                commonModel.detailUrl, commonModel.picUri);
        qrcodeModel.shareName = builder.shareName;
        // Starts with just goodsType and copies the four goods fields when a goods model was set,
        // so the QR target carries goodsType even without one.
        ShareGoodsModel qrGoods = new ShareGoodsModel(null, null, builder.goodsType);
        ShareGoodsModel userQrGoods = builder.goodsModel;
        if (userQrGoods != null) {
            qrGoods.goodId = userQrGoods.goodId;
            qrGoods.price = userQrGoods.price;
            qrGoods.alias = userQrGoods.alias;
            qrGoods.isUseFixedPrice = userQrGoods.isUseFixedPrice;
        }
        qrcode = new ZanShareModel(qrcodeModel, qrGoods, "qrcode");

        copyUrl = new ZanShareModel(shareAppModel, "copy_url");

        ShareMiniProgramModel programModel = builder.miniProgramModel;
        // The mini-program and goods models are passed as set on the builder and are null if their
        // setters were never called.
        miniProgramQrcode = new ZanShareModel(shareAppModel, programModel, builder.goodsModel, "mini_program_qrcode");

        sendCustomer = new ZanShareModel(shareAppModel, builder.fansModel, "send_customer");

        copyItemAlias = new ZanShareModel(shareAppModel, builder.goodsModel, "copy_item_alias");

        posters = new ZanShareModel(shareAppModel, builder.goodsModel, "posters");

        dynamic = new ZanShareModel(shareAppModel, builder.goodsModel, "dynamic");

        // Wraps posterDataList as given, which is null if setPosterDataList was never called.
        standardPoster = new ZanShareModel(shareAppModel, new SharePosterDataModel(builder.posterDataList), "standard_poster");

        // Both the bitmap paths and the poster path come from setBitmapPaths and stay null when it
        // was not called.
        bitmapPathPoster = new ZanShareModel(shareAppModel, builder.bitmapPaths, builder.posterPath, "bitmap_path_poster");

        shareList = new ArrayList<>();
    }

    public ShareChain addWechat() {
        shareList.add(wechat);
        return this;
    }

    public ShareChain addWechatMoment() {
        shareList.add(wechatMoment);
        return this;
    }

    public ShareChain addQzone() {
        shareList.add(qzone);
        return this;
    }

    public ShareChain addQq() {
        shareList.add(qq);
        return this;
    }

    public ShareChain addWeibo() {
        shareList.add(weibo);
        return this;
    }

    public ShareChain addSms() {
        shareList.add(sms);
        return this;
    }

    public ShareChain addQrcode() {
        shareList.add(qrcode);
        return this;
    }

    public ShareChain addCopyUrl() {
        shareList.add(copyUrl);
        return this;
    }

    public ShareChain addMiniProgramQrcode() {
        shareList.add(miniProgramQrcode);
        return this;
    }

    /**
     * Renames the same copyUrl object that addCopyUrl adds, so the new name shows on every
     * copy_url entry in the list.
     */
    public ShareChain addCopyUrlWithName(String name) {
        copyUrl.shareName = name;
        shareList.add(copyUrl);
        return this;
    }

    public ShareChain addSendCustomer() {
        shareList.add(sendCustomer);
        return this;
    }

    public ShareChain addCopyItemAlias() {
        shareList.add(copyItemAlias);
        return this;
    }

    /**
     * Like addCopyUrlWithName, the name is written onto the single copyItemAlias object before it
     * is added.
     */
    public ShareChain addCopyItemAliasWithName(String name) {
        copyItemAlias.shareName = name;
        shareList.add(copyItemAlias);
        return this;
    }

    public ShareChain addPosters() {
        // Forces outControl on the posters target every time it is added, whatever the builder
        // setting was.
        posters.outControl = true;
        shareList.add(posters);
        return this;
    }

    public ShareChain addStandardPoster() {
        shareList.add(standardPoster);
        return this;
    }

    public ShareChain addBitmapPathPoster() {
        shareList.add(bitmapPathPoster);
        return this;
    }

    /**
     * Appends a caller-built model, letting targets that are not prebuilt here join the list.
     */
    public ShareChain addModel(ZanShareModel zanShareModel) {
        shareList.add(zanShareModel);
        return this;
    }

    /**
     * Only changes models already in shareList, so targets added after this call keep their own
     * value; call it after the last add to cover them all.
     */
    public ShareChain setOutControl(boolean isOutControl) {
        for (ZanShareModel model : shareList) {
            model.outControl = isOutControl;
        }
        return this;
    }

    public void startShareActivity() {
        // The list is serialized at the moment of the call, so later changes to this chain do not
        // reach the started screen.
        ShareActivity.actionStart(context, JsonUtil.toJson(shareList));
    }

    public void startWantActivity() {
        ShareWantActivity.actionStart(context, JsonUtil.toJson(shareList));
    }

    public void startShareActivityForResult(int requestCode) {
        // A context that is not an Activity makes this cast throw ClassCastException.
        ShareActivity.actionStart((Activity) context, JsonUtil.toJson(shareList), requestCode);
    }

    @Deprecated
    public void setItemClickedListener(ShareActivity.onItemClickedListener listener) {
        // Goes through a static ShareActivity method, so the listener is not tied to this chain
        // instance.
        ShareActivity.setOnItemClickedListener(listener);
    }

    public void setItemNewClickedListener(ShareActivity.onItemNewClickedListener listener) {
        ShareActivity.setOnItemNewClickedListener(listener);
    }

    public void setItemOutControlListener(ShareActivity.onItemOutControlListener outControlListener) {
        ShareActivity.setOnItemOutControlListener(outControlListener);
    }

    public void setWantItemOutControlListener(ShareWantActivity.onItemOutControlListener outControlListener) {
        ShareWantActivity.setOnItemOutControlListener(outControlListener);
    }


    /**
     * Weibo and SMS texts start empty and qrTitle null so that build can tell when they were not
     * set.
     */
    public static class Builder {
        String weiboText = "";
        String smsText = "";
        String qrTitle;
        String shareName;
        ShareCommonModel commonModel;
        boolean outControl = false;
        ShareGoodsModel goodsModel;
        int goodsType;
        ShareFansModel fansModel;
        ShareMiniProgramModel miniProgramModel;
        ArrayList<SharePosterData> posterDataList;
        ArrayList<String> bitmapPaths;
        String posterPath;
        /**
         * Holds the most recent chain; each build call creates a new ShareChain.
         */
        private ShareChain chain;

        public Builder setCommonModel(ShareCommonModel commonModel) {
            this.commonModel = commonModel;
            return this;
        }

        public Builder setQrTitle(String qrTitle) {
            this.qrTitle = qrTitle;
            return this;
        }

        public Builder setSmsText(String smsText) {
            this.smsText = smsText;
            return this;
        }

        public Builder setWeiboText(String weiboText) {
            this.weiboText = weiboText;
            return this;
        }

        public Builder setOutControl(boolean outControl) {
            this.outControl = outControl;
            return this;
        }

        public Builder setFansModel(ShareFansModel shareFansModel) {
            this.fansModel = shareFansModel;
            return this;
        }

        public Builder setGoodsModel(ShareGoodsModel goodsModel) {
            this.goodsModel = goodsModel;
            return this;
        }

        public Builder setGoodsType(int goodsType) {
            this.goodsType = goodsType;
            return this;
        }

        public Builder setShareName(String shareName) {
            this.shareName = shareName;
            return this;
        }

        public Builder setMiniProgramModel(ShareMiniProgramModel miniProgramModel) {
            this.miniProgramModel = miniProgramModel;
            return this;
        }

        public Builder setPosterDataList(ArrayList<SharePosterData> posterDataList) {
            this.posterDataList = posterDataList;
            return this;
        }

        /**
         * Sets together the two values used by the bitmap_path_poster target.
         */
        public Builder setBitmapPaths(ArrayList<String> bitmapPaths, String posterPath) {
            this.bitmapPaths = bitmapPaths;
            this.posterPath = posterPath;
            return this;
        }

        /**
         * setCommonModel must be called first, or the fallbacks below throw NullPointerException.
         * For example, with smsText never set and common content "New arrivals", the SMS target
         * gets "New arrivals" as both title and content. The filled values overwrite the builder
         * fields, so a second build reuses them.
         */
        public ShareChain build(Context context) {
            weiboText = TextUtils.isEmpty(weiboText) ? commonModel.content : weiboText;
            smsText = TextUtils.isEmpty(smsText) ? commonModel.content : smsText;
            qrTitle = TextUtils.isEmpty(qrTitle) ? commonModel.title : qrTitle;
            chain = new ShareChain(context, this);
            return chain;
        }


    }

}
