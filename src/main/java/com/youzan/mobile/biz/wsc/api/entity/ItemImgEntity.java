/*
 * Represents an image or video slot on a goods item, used as a Parcelable and as DraggableData for
 * the draggable image view. equals and hashCode use only id, url and thumbnail. getId falls back
 * to that hash when itemId is 0, so two such entries with the same three values share a drag id.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.mobile.biz.wsc.utils.CommonUtils;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;

@Keep
public class ItemImgEntity implements Parcelable, DraggableData {

    public long id;
    public String url;
    public String thumbnail;
    public String data;

    public int width = 0;
    public int height = 0;
    /**
     * itemId and isVideo are not written to the Parcel. An instance rebuilt from a Parcel
     * therefore has itemId 0 and isVideo false, and its getId returns the hash.
     */
    public long itemId;
    public boolean isVideo;

    public static final Parcelable.Creator<ItemImgEntity> CREATOR = new Parcelable.Creator<ItemImgEntity>() {
        public ItemImgEntity createFromParcel(Parcel source) {
            return new ItemImgEntity(source);
        }

        public ItemImgEntity[] newArray(int size) {
            return new ItemImgEntity[size];
        }
    };

    public ItemImgEntity(String url, String thumbnail, long id) {
        this.url = url;
        this.thumbnail = thumbnail;
        this.id = id;
    }

    public ItemImgEntity(long id, String url, int width, int height) {
        this.id = id;
        this.url = url;
        this.width = width;
        this.height = height;
    }


    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.thumbnail);
        dest.writeString(this.data);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected ItemImgEntity(Parcel in) {
        this.id = in.readLong();
        this.url = in.readString();
        this.thumbnail = in.readString();
        this.data = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || ItemImgEntity.class != o.getClass())
            return false;

        ItemImgEntity other = (ItemImgEntity) o;
        if (id != other.id)
            return false;

        if (url != null ? !url.equals(other.url) : other.url != null)
            return false;

        return thumbnail != null ? thumbnail.equals(other.thumbnail) : other.thumbnail == null;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier hash: id 1 with a null url and null thumbnail gives 1, then 31,
        // then 961.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    @Override public long getId() {
        // The int hash is widened to long, so the id can be negative.
        return itemId != 0 ? itemId : hashCode();
    }

    @Override public String getUri() {
        return url;
    }

    @Override public int getViewType() {
        // Returns 0 for a non-video entry whose URI CommonUtils.isEmpty does not report as empty.
        // Otherwise it returns 2, so a video and an entry without a URI share type 2.
        if (!CommonUtils.isEmpty(getUri()) && !isVideo) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override public Object getData() {
        return data;
    }

    /**
     * Whatever is set here is returned by getData and is carried through the Parcel.
     */
    public void setData(String data) {
        this.data = data;
    }
    public void setVideo(boolean video) {
        isVideo = video;
    }
}
