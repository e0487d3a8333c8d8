/*
 * Stores one item image as an id, a full-size url and a thumbnail. It travels inside
 * GoodsListEntity's itemImgs parcel and is adapted to DraggableData for the draggable image view.
 * equals and hashCode compare all three fields, and getId reuses hashCode, so images that are
 * equal report the same id.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

/**
 * Image of an item, shown in a draggable image view through DraggableData.
 */
public class ItemImgEntity implements Parcelable, DraggableData {

    public long id;
    public String url;
    public String thumbnail;

    /**
     * The parameter order is url, thumbnail, id, which is not the field or parcel order id, url,
     * thumbnail.
     */
    public ItemImgEntity(String url, String thumbnail, long id) {
        this.url = url;
        this.thumbnail = thumbnail;
        this.id = id;
    }

    protected ItemImgEntity(Parcel in) {
        id = in.readLong();
        url = in.readString();
        thumbnail = in.readString();
    }

    /**
     * Compares the strings in a null-safe way. Two images with the same id but different
     * thumbnails are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemImgEntity that = (ItemImgEntity) o;

        if (id != that.id) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return !(thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, then mixes in the
        // strings with the usual multiplier 31.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<ItemImgEntity> CREATOR = new Creator<ItemImgEntity>() {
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeString(thumbnail);
    }

    @Override
    public long getId() {
        // Returns the widened hashCode, not the id field, so the value also depends on url and
        // thumbnail and changes when they change. For id 5 with both strings null, the hash is 5,
        // then 155, then 4805.
        return this.hashCode();
    }

    @Override
    public String getUri() {
        return this.url;
    }

    @Override
    public int getViewType() {
        // Every image uses the same single view type.
        return 0;
    }

    /**
     * No payload beyond the image itself.
     */
    @Override
    public Object getData() {
        return null;
    }
}
