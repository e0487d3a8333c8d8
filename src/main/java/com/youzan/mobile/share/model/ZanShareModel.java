/*
 * Top-level Parcelable share request: a share type string plus optional parts for common fields,
 * goods, fans, poster data, mini program and poster image file paths, along with flags, a source
 * name, an icon resource id and a title. Each constructor sets common and shareType plus one
 * combination of parts; the rest stay null or false. Nested parts go through writeParcelable,
 * which records each class name, so a null part survives the round trip. The write and read
 * sequences must match field for field.
 */
package com.youzan.mobile.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class ZanShareModel implements Parcelable {
    /**
     * Common-only form: every optional part stays null.
     */
    public ZanShareModel(ShareCommonModel common, String shareType) {
        this.common = common;
        this.shareType = shareType;
    }

    public String shareType;

    public ShareCommonModel common;
    public ShareGoodsModel good;
    public ShareFansModel fans;
    public SharePosterDataModel sharePosterData;
    public ShareMiniProgramModel miniProgram;

    //是否不走SDK
    public boolean withoutSDK;
    public boolean outControl;
    //分享来路名称
    public String shareName;
    public boolean independShareName = false;
    //分享icon资源id
    public int shareIconResId;

    public String shareTitle;
    //海报图片文件路径
    public ArrayList<String> posterBitmapPathList;

    public ZanShareModel(ShareCommonModel common, ShareGoodsModel good, String shareType) {
        this.common = common;
        this.good = good;
        this.shareType = shareType;
    }

    public ZanShareModel(ShareCommonModel common, ShareFansModel fans, String shareType) {
        this.common = common;
        this.fans = fans;
        this.shareType = shareType;
    }

    /**
     * Mini program with goods form: fans, poster data and paths stay null.
     */
    public ZanShareModel(ShareCommonModel common, ShareMiniProgramModel miniProgram, ShareGoodsModel good, String shareType) {
        this.common = common;
        this.miniProgram = miniProgram;
        this.good = good;
        this.shareType = shareType;
    }

    public ZanShareModel(ShareCommonModel common, SharePosterDataModel sharePosterData, String shareType) {
        this.common = common;
        this.sharePosterData = sharePosterData;
        this.shareType = shareType;
    }

    /**
     * Poster image form: the path list is stored by reference, not copied.
     */
    public ZanShareModel(ShareCommonModel common, ArrayList<String> posterBitmapPathList, String shareTitle, String shareType) {
        this.common = common;
        this.shareTitle = shareTitle;
        this.posterBitmapPathList = posterBitmapPathList;
        this.shareType = shareType;
    }

    /**
     * Order: shareType, common, good, fans, miniProgram, two flags, shareName, shareIconResId,
     * sharePosterData, independShareName, shareTitle, paths; sharePosterData sits after the icon
     * id, not beside the other parts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareType);
        dest.writeParcelable(this.common, flags);
        dest.writeParcelable(this.good, flags);
        dest.writeParcelable(this.fans, flags);
        dest.writeParcelable(this.miniProgram, flags);
        dest.writeByte(this.withoutSDK ? (byte) 1 : (byte) 0);
        dest.writeByte(this.outControl ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareName);
        dest.writeInt(this.shareIconResId);
        dest.writeParcelable(this.sharePosterData, flags);
        dest.writeByte(this.independShareName ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareTitle);
        // A null path list is written as -1 and comes back null from createStringArrayList; an
        // empty list comes back empty.
        dest.writeStringList(this.posterBitmapPathList);
    }

    /**
     * Each nested read passes its own class's loader so the recorded class name can be resolved.
     */
    protected ZanShareModel(Parcel in) {
        this.shareType = in.readString();
        this.common = in.readParcelable(ShareCommonModel.class.getClassLoader());
        this.good = in.readParcelable(ShareGoodsModel.class.getClassLoader());
        this.fans = in.readParcelable(ShareFansModel.class.getClassLoader());
        this.miniProgram = in.readParcelable(ShareMiniProgramModel.class.getClassLoader());
        // Booleans travel as single bytes; any non-zero byte reads as true.
        this.withoutSDK = in.readByte() != 0;
        this.outControl = in.readByte() != 0;
        this.shareName = in.readString();
        this.shareIconResId = in.readInt();
        // read in the same order as writeToParcel
        this.sharePosterData = in.readParcelable(SharePosterDataModel.class.getClassLoader());
        this.independShareName = in.readByte() != 0;
        this.shareTitle = in.readString();
        this.posterBitmapPathList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory through which Parcel readers rebuild instances.
     */
    public static final Creator<ZanShareModel> CREATOR = new Creator<ZanShareModel>() {
        @Override
        public ZanShareModel createFromParcel(Parcel source) {
            return new ZanShareModel(source);
        }

        @Override
        public ZanShareModel[] newArray(int size) {
            return new ZanShareModel[size];
        }
    };
}
