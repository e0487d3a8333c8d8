/*
 * Parcelable wrapper that carries a list of SharePosterData as a typed list.
 */
package com.youzan.mobile.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class SharePosterDataModel implements Parcelable{
    public SharePosterDataModel(ArrayList<SharePosterData> sharePosterData) {
        this.sharePosterData = sharePosterData;
    }
    public ArrayList<SharePosterData> sharePosterData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each element's fields without class names, so the reader must
        // supply SharePosterData.CREATOR; a null list is written as length -1.
        dest.writeTypedList(this.sharePosterData);
    }

    protected SharePosterDataModel(Parcel in) {
        // A length of -1 comes back as a null list, and an empty list comes back empty.
        this.sharePosterData = in.createTypedArrayList(SharePosterData.CREATOR);
    }

    public static final Creator<SharePosterDataModel> CREATOR = new Creator<SharePosterDataModel>() {
        @Override
        public SharePosterDataModel createFromParcel(Parcel source) {
            return new SharePosterDataModel(source);
        }

        @Override
        public SharePosterDataModel[] newArray(int size) {
            return new SharePosterDataModel[size];
        }
    };
}
