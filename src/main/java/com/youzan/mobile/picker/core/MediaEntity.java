/*
 * A plain mutable record of one medium that travels between screens as a Parcelable. Builder fills
 * path, MIME type and url at pick time, and the setters fill the rest. writeToParcel and the
 * Parcel constructor handle the fields in one shared order, and CREATOR lets the platform rebuild
 * an entity from a parcel.
 */
package com.youzan.mobile.picker.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked (or pre-selected) medium: where it is (local path, uploaded url, video cover), its
 * MIME type, size in bytes, duration in ms and pixel size, and its selection state in the grid.
 */
public class MediaEntity implements Parcelable {

    private long id;
    private String path;
    private String localPath;
    private String url;
    private String coverPath;
    private String mimeType;
    private long size;
    private long duration;
    private int width;
    private int height;
    private int num;
    private int position;
    private boolean checked;
    private String mediaData;

    /**
     * Builder uses this constructor. It leaves numbers at 0, strings null and checked false.
     */
    public MediaEntity() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The file on this device; the path itself when no separate local copy was recorded. */
    public String getLocalPath() {
        return localPath != null ? localPath : path;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMediaData() {
        return mediaData;
    }

    public void setMediaData(String mediaData) {
        this.mediaData = mediaData;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A parcel holds no field names, so this order must match the Parcel constructor field for
        // field. A field added or moved on one side only shifts every later read.
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(localPath);
        dest.writeString(url);
        dest.writeString(coverPath);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(num);
        dest.writeInt(position);
        // The boolean goes as a byte, 1 or 0; the reader takes any nonzero byte as true.
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
        dest.writeString(mediaData);
    }

    /**
     * Only CREATOR and subclasses call this constructor. It reads the fields in exactly the order
     * writeToParcel wrote them.
     */
    protected MediaEntity(Parcel in) {
        id = in.readLong();
        path = in.readString();
        localPath = in.readString();
        url = in.readString();
        coverPath = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        num = in.readInt();
        position = in.readInt();
        checked = in.readByte() != 0;
        mediaData = in.readString();
    }

    /**
     * The platform finds this through the public static field named CREATOR, so the name and
     * modifiers must stay.
     */
    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel source) {
            return new MediaEntity(source);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };

    /**
     * Each Builder holds a single entity and build returns that same instance, so calling build
     * twice gives one object, and later setter calls change an entity already handed out.
     */
    public static class Builder {
        private final MediaEntity entity = new MediaEntity();

        public Builder path(String path) {
            entity.path = path;
            return this;
        }

        public Builder mimeType(String mimeType) {
            entity.mimeType = mimeType;
            return this;
        }

        public Builder url(String url) {
            entity.url = url;
            return this;
        }

        public MediaEntity build() {
            return entity;
        }
    }
}
