/*
 * An image record that is both parceled and exposed to a drag view. equals and hashCode use id,
 * url and thumbnail, and getId reuses that hash. Two images with identical values therefore report
 * the same drag id, and changing any of the three fields changes it.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

/**
 * This is an image entry. It also serves as an item for the drag view through the DraggableData interface.
 */
public class ItemImgEntity implements Parcelable, DraggableData {

    public long id;
    public String url;
    public String thumbnail;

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
     * Compares id, url and thumbnail with null-safe checks. getClass must match, so a subclass
     * instance never equals an ItemImgEntity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemImgEntity that = (ItemImgEntity) o;

        if (id != that.id) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return thumbnail != null ? thumbnail.equals(that.thumbnail) : that.thumbnail == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its halves, then mixes in url and thumbnail
        // with multiplier 31. For example, id 5 with a null url and thumbnail gives 5, then 155,
        // then 4805.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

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

    public static final Creator<ItemImgEntity> CREATOR = new Creator<ItemImgEntity>() {
        @Override
        public ItemImgEntity createFromParcel(Parcel in) {
            return new ItemImgEntity(in);
        }

        @Override
        public ItemImgEntity[] newArray(int size) {
            return new ItemImgEntity[size];
        }
    };

    /**
     * The int hash is widened to long, so the value can be negative, can collide for different
     * images, and is not the id field.
     */
    @Override
    public long getId() {
        return this.hashCode();
    }

    @Override
    public String getUri() {
        return url;
    }

    /**
     * Each image reports view type 0, so all items share one view type.
     */
    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public Object getData() {
        // The image itself is what the drag view carries.
        return this;
    }
}
