package com.youzan.imagepicker.preview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the preview's crop step crops a picture: the aspect ratio (x:y) and the largest result size
 * in pixels. Passed to the preview screen as an intent extra.
 */
public class CropParamsItem implements Parcelable {
    public int aspectX;
    public int aspectY;
    public int maxWidth;
    public int maxHeight;

    public CropParamsItem(int aspectX, int aspectY, int maxWidth, int maxHeight) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    protected CropParamsItem(Parcel in) {
        aspectX = in.readInt();
        aspectY = in.readInt();
        maxWidth = in.readInt();
        maxHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropParamsItem> CREATOR = new Creator<CropParamsItem>() {
        @Override
        public CropParamsItem createFromParcel(Parcel in) {
            return new CropParamsItem(in);
        }

        @Override
        public CropParamsItem[] newArray(int size) {
            return new CropParamsItem[size];
        }
    };
}
