/*
 * Upload result whose data field holds the parsed file details, and which can be passed between
 * Android components through a Parcel. fromCache builds one without a network call. writeToParcel
 * and the Parcel constructor must stay in step, field by field.
 */
package com.youzan.mobile.zanuploader.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.zanuploader.upload.ResponseInfo;
import com.youzan.mobile.zanuploader.upload.UploadFile;

public class QiNiuUploadResponse extends BaseUploadResponse implements Parcelable {

    @SerializedName("data")
    public QiniuResponse data;

    /**
     * Wraps an already known QiniuResponse as a result with code 2 and msg "cache", leaving
     * uploadFile, responseInfo and key null.
     */
    public static QiNiuUploadResponse fromCache(QiniuResponse response) {
        QiNiuUploadResponse qiNiuUploadResponse = new QiNiuUploadResponse();
        qiNiuUploadResponse.code = 2;
        qiNiuUploadResponse.msg = "cache";
        qiNiuUploadResponse.error = null;
        qiNiuUploadResponse.data = response;
        return qiNiuUploadResponse;
    }

    public QiNiuUploadResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR by name to rebuild instances, and it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<QiNiuUploadResponse> CREATOR = new Creator<QiNiuUploadResponse>() {
        @Override
        public QiNiuUploadResponse createFromParcel(Parcel in) {
            return new QiNiuUploadResponse(in);
        }

        @Override
        public QiNiuUploadResponse[] newArray(int size) {
            return new QiNiuUploadResponse[size];
        }
    };

    /**
     * Writes the base fields, then data, then key. UploadFile, ResponseInfo and QiniuResponse must
     * all be Parcelable for writeParcelable to accept them, and a null value reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.error);
        dest.writeString(this.msg);
        dest.writeParcelable(this.uploadFile, flags);
        dest.writeParcelable(this.responseInfo, flags);
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.key);
    }

    /**
     * Reads in exactly the order writeToParcel writes, and each class loader lets readParcelable
     * find the concrete class. For example, swapping error and msg on only one side would silently
     * swap their texts.
     */
    protected QiNiuUploadResponse(Parcel in) {
        this.code = in.readInt();
        this.error = in.readString();
        this.msg = in.readString();
        this.uploadFile = in.readParcelable(UploadFile.class.getClassLoader());
        this.responseInfo = in.readParcelable(ResponseInfo.class.getClassLoader());
        this.data = in.readParcelable(QiniuResponse.class.getClassLoader());
        this.key = in.readString();
    }
}
