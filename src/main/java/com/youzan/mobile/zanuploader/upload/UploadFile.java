package com.youzan.mobile.zanuploader.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One file of an upload job: the path the caller gave, the path actually sent (the compressed
 * copy when one was made), whether it may be compressed, and the upload token stamped on it
 * before sending (kept in url).
 */
public class UploadFile implements Parcelable {

    private String path;
    private String filePath;
    private boolean compress;
    private String url;

    public UploadFile(String path, boolean compress) {
        this.path = path;
        this.compress = compress;
    }

    public String getPath() {
        return path;
    }

    public boolean isCompress() {
        return compress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The file that is sent: the one set by setFilePath, else the caller's own path.
     */
    public File getFile() {
        return new File(filePath != null ? filePath : path);
    }

    public long getFileSize() {
        return getFile().length();
    }

    protected UploadFile(Parcel in) {
        path = in.readString();
        filePath = in.readString();
        compress = in.readByte() != 0;
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(filePath);
        dest.writeByte((byte) (compress ? 1 : 0));
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadFile> CREATOR = new Creator<UploadFile>() {
        @Override
        public UploadFile createFromParcel(Parcel in) {
            return new UploadFile(in);
        }

        @Override
        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };
}
