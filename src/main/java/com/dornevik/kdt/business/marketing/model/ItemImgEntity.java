/*
 * Represents one goods image as an id, a full URL and a thumbnail URL, parcelled in that order. It
 * also implements DraggableData, which reads its view type, id, URI and data.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

public class ItemImgEntity implements Parcelable, DraggableData {

    public long id;
    public String url;
    public String thumbnail;

    protected ItemImgEntity(Parcel in) {
        this.id = in.readLong();
        this.url = in.readString();
        this.thumbnail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.thumbnail);
    }

    public static final Creator<ItemImgEntity> CREATOR = new Creator<ItemImgEntity>() {
        @Override
        public ItemImgEntity createFromParcel(Parcel source) {
            return new ItemImgEntity(source);
        }

        @Override
        public ItemImgEntity[] newArray(int size) {
            return new ItemImgEntity[size];
        }
    };

    @Override
    public int getViewType() {
        return 0;
    }

    /**
     * Returns the content hash, not the id field. Two images with equal id, url and thumbnail
     * report the same id, and changing url or thumbnail changes it.
     */
    @Override
    public long getId() {
        return hashCode();
    }

    @Override
    public String getUri() {
        return url;
    }

    /**
     * Returns null; the image carries no payload beyond its URL.
     */
    @Override
    public Object getData() {
        return null;
    }

    /**
     * Equal only for the exact same class with matching id, url and thumbnail, where two nulls
     * count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (ItemImgEntity.class != o.getClass())) {
            return false;
        }
        final ItemImgEntity that = (ItemImgEntity) o;
        boolean isEqual = this.id == that.id;
        isEqual = isEqual && ((this.url != null) ? this.url.equals(that.url) : (that.url == null));
        isEqual = isEqual && ((this.thumbnail != null) ? this.thumbnail.equals(that.thumbnail) : (that.thumbnail == null));
        return isEqual;
    }

    /**
     * Folds the 64-bit id into 32 bits by XORing its halves, then mixes in url and thumbnail with
     * factor 31. For example, id 5 with both strings null gives 5 * 31 * 31 = 4805.
     */
    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + ((url != null) ? url.hashCode() : 0);
        result = 31 * result + ((thumbnail != null) ? thumbnail.hashCode() : 0);
        return result;
    }
}
