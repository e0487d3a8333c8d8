/*
 * Holds one goods image (id, creation time, full URL and thumbnail) that can be passed between
 * Android components as a Parcelable and compared by value.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemImg implements Parcelable {

    private long id;

    private String created;

    private String url;

    private String thumbnail;

    /**
     * Reads the four fields in exactly the order writeToParcel writes them; changing one side
     * without the other shifts every later value.
     */
    protected ItemImg(Parcel in) {
        id = in.readLong();
        created = in.readString();
        url = in.readString();
        thumbnail = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getCreated() {
        return created;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Builds an image that exists only as a URL, using id -1 and empty strings. Two images built
     * from the same URL are therefore equal under equals.
     */
    public ItemImg(String url) {
        this.id = -1;
        this.created = "";
        this.url = url;
        this.thumbnail = "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ItemImg itemImg = (ItemImg) o;

        // All four fields must match for equality, with two nulls counted as equal, so two server
        // images with the same URL but different ids stay distinct.
        if (id != itemImg.id) {
            return false;
        }
        if (created != null ? !created.equals(itemImg.created) : itemImg.created != null) {
            return false;
        }
        if (url != null ? !url.equals(itemImg.url) : itemImg.url != null) {
            return false;
        }
        return !(thumbnail != null ? !thumbnail.equals(itemImg.thumbnail) : itemImg.thumbnail != null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves. For id -1 both
        // halves are all ones, so the starting value is 0.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (created != null ? created.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.created);
        dest.writeString(this.url);
        dest.writeString(this.thumbnail);
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild ItemImg objects
     * and arrays from a Parcel.
     */
    public static final Creator<ItemImg> CREATOR = new Creator<ItemImg>() {
        @Override
        public ItemImg createFromParcel(Parcel in) {
            return new ItemImg(in);
        }

        @Override
        public ItemImg[] newArray(int size) {
            return new ItemImg[size];
        }
    };
}
