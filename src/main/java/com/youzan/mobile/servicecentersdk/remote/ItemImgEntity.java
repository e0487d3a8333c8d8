/*
 * Holds one image's uri, name and file size so it can be passed as a Parcelable and used as a
 * DraggableData item. Equality and hashCode cover all three fields, and getId reuses the hash, so
 * two entities with equal fields report the same id.
 */
package com.youzan.mobile.servicecentersdk.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

public class ItemImgEntity implements Parcelable, DraggableData {

    public long fileSize;
    public String uri;
    public String name;

    public ItemImgEntity(String uri, String name, long fileSize) {
        this.uri = uri;
        this.name = name;
        this.fileSize = fileSize;
    }

    @Override
    public long getId() {
        // The id is the field hash, not a unique counter; for fileSize 5 with null uri and name it
        // is 4805 (5, then 155, then 4805).
        return hashCode();
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit size into 32 bits by XOR of its high and low halves before mixing in
        // the strings.
        int result = (int) (fileSize ^ (fileSize >>> 32));
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ItemImgEntity.class != o.getClass()) return false;

        ItemImgEntity that = (ItemImgEntity) o;

        if (fileSize != that.fileSize) return false;
        if (uri != null ? !uri.equals(that.uri) : that.uri != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below, which reads the long, then
        // uri, then name.
        dest.writeLong(this.fileSize);
        dest.writeString(this.uri);
        dest.writeString(this.name);
    }

    protected ItemImgEntity(Parcel in) {
        this.fileSize = in.readLong();
        this.uri = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ItemImgEntity> CREATOR = new Parcelable.Creator<ItemImgEntity>() {
        @Override
        public ItemImgEntity createFromParcel(Parcel source) {
            return new ItemImgEntity(source);
        }

        @Override
        public ItemImgEntity[] newArray(int size) {
            return new ItemImgEntity[size];
        }
    };
}
