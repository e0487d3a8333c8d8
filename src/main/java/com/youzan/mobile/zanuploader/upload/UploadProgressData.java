/*
 * Parcelable holder of upload progress: offset and total, a timestamp, and an index and count. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, three longs
 * and then two ints, so changing one side without the other shifts every later field.
 */
package com.youzan.mobile.zanuploader.upload;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadProgressData implements Parcelable {

    private long offset, total, timestamp;
    private int index, count;

    protected UploadProgressData(Parcel in) {
        offset = in.readLong();
        total = in.readLong();
        timestamp = in.readLong();
        index = in.readInt();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(offset);
        dest.writeLong(total);
        dest.writeLong(timestamp);
        dest.writeInt(index);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    public static final Creator<UploadProgressData> CREATOR = new Creator<UploadProgressData>() {
        @Override
        public UploadProgressData createFromParcel(Parcel in) {
            return new UploadProgressData(in);
        }

        @Override
        public UploadProgressData[] newArray(int size) {
            return new UploadProgressData[size];
        }
    };
}
