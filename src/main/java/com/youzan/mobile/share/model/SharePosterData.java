package com.youzan.mobile.share.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * One standard poster of the share panel: the goods image, title, tag, the two prices, the shop's
 * name and logo, and the code printed on it (the mini-program code when given, else a QR code of
 * the goods link).
 */
@Keep
public class SharePosterData implements Parcelable {

    private String imageUrl;
    private String title;
    private String tag;
    private String goodsPrice;
    private String secPrice;
    private String qrCode;
    private String qrCodeDefault;
    private String logo;
    private String shopName;

    private SharePosterData() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    /** The original price. */
    public String getGoodsPrice() {
        return goodsPrice;
    }

    /** The sale price. */
    public String getSecPrice() {
        return secPrice;
    }

    /** The mini-program code, when the poster has one. */
    public String getQrCode() {
        return qrCode;
    }

    /** The goods link, shown as a QR code when there is no mini-program code. */
    public String getQrCodeDefault() {
        return qrCodeDefault;
    }

    public String getLogo() {
        return logo;
    }

    public String getShopName() {
        return shopName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(title);
        dest.writeString(tag);
        dest.writeString(goodsPrice);
        dest.writeString(secPrice);
        dest.writeString(qrCode);
        dest.writeString(qrCodeDefault);
        dest.writeString(logo);
        dest.writeString(shopName);
    }

    protected SharePosterData(Parcel in) {
        imageUrl = in.readString();
        title = in.readString();
        tag = in.readString();
        goodsPrice = in.readString();
        secPrice = in.readString();
        qrCode = in.readString();
        qrCodeDefault = in.readString();
        logo = in.readString();
        shopName = in.readString();
    }

    public static final Creator<SharePosterData> CREATOR = new Creator<SharePosterData>() {
        @Override
        public SharePosterData createFromParcel(Parcel source) {
            return new SharePosterData(source);
        }

        @Override
        public SharePosterData[] newArray(int size) {
            return new SharePosterData[size];
        }
    };

    public static class Builder {
        private String imageUrl;
        private String title;
        private String tag;
        private String originPrice;
        private String salePrice;
        private String linkUrl;
        private String wxCode;
        private String bizId;
        private String bizName;

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder originPrice(String originPrice) {
            this.originPrice = originPrice;
            return this;
        }

        public Builder salePrice(String salePrice) {
            this.salePrice = salePrice;
            return this;
        }

        public Builder linkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public Builder wxCode(String wxCode) {
            this.wxCode = wxCode;
            return this;
        }

        /** The shop's name as the marketing pages pass it. */
        public Builder bizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        /** The shop's logo url as the marketing pages pass it. */
        public Builder bizName(String bizName) {
            this.bizName = bizName;
            return this;
        }

        /**
         * The poster: the mini-program code when given, else the link as the QR code; with no
         * shop name the application's label stands in.
         */
        public SharePosterData build(Context context) {
            SharePosterData data = new SharePosterData();
            data.imageUrl = imageUrl;
            data.title = title;
            data.tag = tag;
            data.goodsPrice = originPrice;
            data.secPrice = salePrice;
            if (!TextUtils.isEmpty(wxCode)) {
                data.qrCode = wxCode;
            } else {
                data.qrCodeDefault = linkUrl;
            }
            data.logo = bizName;
            data.shopName = bizId;
            if (TextUtils.isEmpty(data.shopName) && context != null) {
                data.shopName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            }
            return data;
        }
    }
}
