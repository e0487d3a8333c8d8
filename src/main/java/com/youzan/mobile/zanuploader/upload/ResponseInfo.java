package com.youzan.mobile.zanuploader.upload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Details of the upload request that produced a response, carried with the response through a
 * Parcel; nothing is recorded in it yet.
 */
public class ResponseInfo implements Parcelable {

    public ResponseInfo() {
    }

    protected ResponseInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseInfo> CREATOR = new Creator<ResponseInfo>() {
        @Override
        public ResponseInfo createFromParcel(Parcel in) {
            return new ResponseInfo(in);
        }

        @Override
        public ResponseInfo[] newArray(int size) {
            return new ResponseInfo[size];
        }
    };
}
