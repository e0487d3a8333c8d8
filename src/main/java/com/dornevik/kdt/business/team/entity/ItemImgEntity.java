/*
 * Image entry carrying a server id, a full URL and a thumbnail URL, used as draggable data and
 * passed between components through a Parcel. Identity comes from all three fields: equals and
 * hashCode compare id, url and thumbnail, and getId reuses hashCode, so changing any field changes
 * the id the drag view sees.
 */
package com.dornevik.kdt.business.team.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

public class ItemImgEntity implements Parcelable, DraggableData {
    public ItemImgEntity(String url, String thumbnail, long id) {
        this.url = url;
        this.thumbnail = thumbnail;
        this.id = id;
    }

    public long id;
    public String url;
    public String thumbnail;

    @Override
    public int getViewType() {
        return 0;
    }

    /**
     * Derived from hashCode rather than the id field, so two entries with equal id, url and
     * thumbnail share one id.
     */
    @Override
    public long getId() {
        return hashCode();
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ItemImgEntity.class != o.getClass()) {
            return false;
        }

        ItemImgEntity that = (ItemImgEntity) o;

        if (id != that.id) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return thumbnail != null ? thumbnail.equals(that.thumbnail) : that.thumbnail == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its halves; id 1 gives 1 ^ 0 = 1, then each
        // string hash is mixed in by multiplying by 31.
        int result = (int)(id ^ (id >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    @Override
    public String getUri() {
        return this.url;
    }

    public static final Parcelable.Creator<ItemImgEntity> CREATOR
        = new Parcelable.Creator<ItemImgEntity>() {
        public ItemImgEntity createFromParcel(Parcel in) {
            return new ItemImgEntity(in);
        }

        public ItemImgEntity[] newArray(int size) {
            return new ItemImgEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order id, url, thumbnail must match the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.thumbnail);
    }

    protected ItemImgEntity(Parcel in) {
        this.id = in.readLong();
        this.url = in.readString();
        this.thumbnail = in.readString();
    }
}
