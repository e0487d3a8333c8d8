/*
 * Gson model of the file record inside an upload result, holding URLs, size, dimensions and the
 * store id, and carried between Android components as a Parcel. Fields missing from the JSON stay
 * null for strings and 0 for ints. writeToParcel and the Parcel constructor walk the same 21
 * fields in the same order, and that order is the only thing tying the written values to fields.
 */
package com.youzan.mobile.zanuploader.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QiniuResponse implements Parcelable {

    // 图片完整访问地址
    @SerializedName("attachment_full_url")
    public String attachmentFullUrl;

    @SerializedName("thumb_file")
    public String thumbFile;

    // 文件媒体类型
    @SerializedName("media_type")
    public String mediaType;

    // 文件的相对路径
    @SerializedName("attachment_url")
    public String attachmentUrl;

    // 附件的id
    @SerializedName("attachment_id")
    public String attachmentId;

    // 图片的宽度 (px)
    @SerializedName("width")
    public int width;

    // 图片的空间名称
    @SerializedName("bucket")
    public String bucket;

    // 缩略图地址
    @SerializedName("thumb_url")
    public String thumbUrl;

    @SerializedName("media_id")
    public String mediaId;

    // 附件所属分类的id
    @SerializedName("category_id")
    public int categoryId;

    // 图片是否删除
    @SerializedName("is_delete")
    public String isDelete;

    /**
     * meta is held as one string, so any structure inside it is left for callers to parse.
     */
    @SerializedName("meta")
    public String meta;

    // 附件文件的后缀
    @SerializedName("file_ext")
    public String fileExt;

    // 附件的标题
    @SerializedName("attachment_title")
    public String attachmentTitle;

    // 附件的存储路径
    @SerializedName("attachment_file")
    public String attachmentFile;

    // 图片的高度 (px)
    @SerializedName("height")
    public int height;

    // 表示附件的来源
    @SerializedName("source")
    public int source;

    // 文件的大小
    @SerializedName("attachment_size")
    public String attachmentSize;

    // 文件的过期时间
    @SerializedName("media_expire_time")
    public String mediaExpireTime;

    // 店铺id
    @SerializedName("kdt_id")
    public String kdtId;

    // 文件创建时间
    @SerializedName("create_time")
    public String createTime;

    /**
     * Public no-arg constructor used when Gson or fromCache creates an instance; every field
     * starts at null or 0.
     */
    public QiniuResponse() {
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 21 fields in declaration order, using writeInt for width, categoryId, height and
     * source and writeString for the rest. Null strings read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attachmentFullUrl);
        dest.writeString(this.thumbFile);
        dest.writeString(this.mediaType);
        dest.writeString(this.attachmentUrl);
        dest.writeString(this.attachmentId);
        dest.writeInt(this.width);
        dest.writeString(this.bucket);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.mediaId);
        dest.writeInt(this.categoryId);
        dest.writeString(this.isDelete);
        dest.writeString(this.meta);
        dest.writeString(this.fileExt);
        dest.writeString(this.attachmentTitle);
        dest.writeString(this.attachmentFile);
        dest.writeInt(this.height);
        dest.writeInt(this.source);
        dest.writeString(this.attachmentSize);
        dest.writeString(this.mediaExpireTime);
        dest.writeString(this.kdtId);
        dest.writeString(this.createTime);
    }

    /**
     * Must read in exactly the same order and types as writeToParcel. For example, if a new String
     * field were written after width but read before it, width would be taken from that string's
     * bytes and every later field would shift.
     */
    protected QiniuResponse(Parcel in) {
        this.attachmentFullUrl = in.readString();
        this.thumbFile = in.readString();
        this.mediaType = in.readString();
        this.attachmentUrl = in.readString();
        this.attachmentId = in.readString();
        this.width = in.readInt();
        this.bucket = in.readString();
        this.thumbUrl = in.readString();
        this.mediaId = in.readString();
        this.categoryId = in.readInt();
        this.isDelete = in.readString();
        this.meta = in.readString();
        this.fileExt = in.readString();
        this.attachmentTitle = in.readString();
        this.attachmentFile = in.readString();
        this.height = in.readInt();
        this.source = in.readInt();
        this.attachmentSize = in.readString();
        this.mediaExpireTime = in.readString();
        this.kdtId = in.readString();
        this.createTime = in.readString();
    }

    /**
     * Android rebuilds instances through this CREATOR; newArray only allocates an empty typed
     * array.
     */
    public static final Creator<QiniuResponse> CREATOR = new Creator<QiniuResponse>() {
        @Override
        public QiniuResponse createFromParcel(Parcel source) {
            return new QiniuResponse(source);
        }

        @Override
        public QiniuResponse[] newArray(int size) {
            return new QiniuResponse[size];
        }
    };
}
