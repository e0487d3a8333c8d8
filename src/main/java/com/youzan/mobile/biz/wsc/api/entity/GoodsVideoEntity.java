/*
 * Describes an uploaded goods video as parsed by Gson. Its numeric fields are boxed, so a missing
 * JSON value stays null and does not become 0. writeToParcel and the Parcel constructor encode
 * each boxed field as a presence byte followed by the value only when it is present. Strings are
 * written directly because Parcel.writeString already carries null. Both methods walk the fields
 * in declaration order, and the reader depends on that exact sequence.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsVideoEntity implements Parcelable {

    @SerializedName("videoId")
    public Long      videoId;

    @SerializedName("videoName")
    public String    videoName;

    @SerializedName("videoDuration")
    public Integer   videoDuration;

    /**
     * Gson reads the URL from either videoUrl or playUrl, and writes it as videoUrl.
     */
    @SerializedName(value = "videoUrl", alternate = "playUrl")
    public String    videoUrl;

    @SerializedName("coverUrl")
    public String    coverUrl;

    @SerializedName("videoSize")
    public Long      videoSize;

    /**
     * status, isPublished and videoCode stay as the raw integers from the server; no meaning is
     * given to their values here.
     */
    @SerializedName("status")
    public Integer   status;

    @SerializedName("isPublished")
    public Integer   isPublished;

    @SerializedName("videoCode")
    public Integer   videoCode;

    @SerializedName("videoMessage")
    public String    videoMessage;

    public static final Parcelable.Creator<GoodsVideoEntity> CREATOR = new Parcelable.Creator<GoodsVideoEntity>() {
        public GoodsVideoEntity createFromParcel(Parcel source) {
            return new GoodsVideoEntity(source);
        }


        public GoodsVideoEntity[] newArray(int size) {
            return new GoodsVideoEntity[size];
        }
    };

    /**
     * Each byte read here decides whether a value follows. A 0 means null, and nothing more is
     * read for that field; any other byte means the next int or long is the value. Reading a value
     * that writeToParcel skipped would shift every later field.
     */
    protected GoodsVideoEntity(Parcel in) {
        if (in.readByte() == 0) {
            videoId = null;
        } else {
            videoId = in.readLong();
        }
        videoName = in.readString();
        if (in.readByte() == 0) {
            videoDuration = null;
        } else {
            videoDuration = in.readInt();
        }
        videoUrl = in.readString();
        coverUrl = in.readString();
        if (in.readByte() == 0) {
            videoSize = null;
        } else {
            videoSize = in.readLong();
        }
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            isPublished = null;
        } else {
            isPublished = in.readInt();
        }
        if (in.readByte() == 0) {
            videoCode = null;
        } else {
            videoCode = in.readInt();
        }
        videoMessage = in.readString();
    }


    /**
     * Example: videoId 42 with videoDuration null produces byte 1, long 42, the videoName string,
     * then byte 0 with no int, then the videoUrl string, and so on.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (videoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(videoId);
        }
        dest.writeString(videoName);
        if (videoDuration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(videoDuration);
        }
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        if (videoSize == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(videoSize);
        }
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        if (isPublished == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isPublished);
        }
        if (videoCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(videoCode);
        }
        dest.writeString(videoMessage);
    }

    public int describeContents() {
        return 0;
    }
}
