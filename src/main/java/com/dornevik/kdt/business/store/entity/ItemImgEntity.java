/*
 * Represents one goods image as a url, a thumbnail and a numeric id. It can travel through a
 * Parcel and be handed to a draggable image view through DraggableData. equals and hashCode both
 * use all three fields, and getId is derived from the hash, not from the id field.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

public class ItemImgEntity implements Parcelable, DraggableData {
    public String url;

    public String thumbnail;

    public long id;

    public ItemImgEntity(String url, String thumbnail, long id) {
        this.url = url;
        this.thumbnail = thumbnail;
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order (id, url, thumbnail) differs from the constructor's argument order. The
        // Parcel constructor reads it back in this same order.
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.thumbnail);
    }

    protected ItemImgEntity(Parcel in) {
        id = in.readLong();
        url = in.readString();
        thumbnail = in.readString();
    }

    @Override
    public int getViewType() {
        return 0;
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
    public long getId() {
        return hashCode();
    }

    @Override
    public Object getData() {
        return null;
    }



    @Override
    public String getUri() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance never equals an ItemImgEntity.
        if (o == null || ItemImgEntity.class != o.getClass()) return false;

        ItemImgEntity that = (ItemImgEntity) o;

        if (id != that.id) return false;
        // Null-safe: two null urls match, while a null and a non-null url do not.
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return thumbnail != null ? thumbnail.equals(that.thumbnail) : that.thumbnail == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves. For example, id 1
        // gives 1, and the url and thumbnail hashes are then mixed in with factor 31.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }
}
