/*
 * build copies the builder's file list and gives the job a fresh random id. The job crosses
 * components as a Parcel whose fields are written and read in one fixed order. Size totals are
 * read from disk on each call, so they follow the compressed copies that files point to once
 * setFilePath has been called.
 */
package com.youzan.mobile.zanuploader.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The files of one upload and how to send them. A non-empty namespace is the upload token itself;
 * without one a token is requested for the bucket.
 */
public class UploadJob implements Parcelable {

    private String jobId;
    private String namespace;
    private String bucket;
    private boolean autoRetry;
    private boolean sequential;
    private String tag;
    private String callbackUrl;
    private ArrayList<UploadFile> files;

    private UploadJob(Builder builder) {
        // Every build yields a new id; a job recreated from a Parcel keeps the id it was written
        // with.
        this.jobId = UUID.randomUUID().toString();
        this.namespace = builder.namespace;
        // Copied, so paths added to the builder after build do not reach this job.
        this.files = new ArrayList<>(builder.files);
    }

    public String getJobId() {
        return jobId;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getBucket() {
        return bucket;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public boolean isSequential() {
        return sequential;
    }

    public String getTag() {
        return tag;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Returns the job's own list, not a copy, so changes through it alter the job.
     */
    public List<UploadFile> getFiles() {
        return files;
    }

    /**
     * The sum of the files' sizes on disk at the time of the call.
     */
    public long getTotalSize() {
        // For example, files of 1000 and 2500 bytes give 3500; a missing file counts as 0, since
        // File.length returns 0 for it.
        long total = 0;
        for (UploadFile file : files) {
            total += file.getFileSize();
        }
        return total;
    }

    public static class Builder {
        private String namespace;
        private final ArrayList<UploadFile> files = new ArrayList<>();

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        /**
         * Adds each path as a file that may be compressed before sending.
         */
        public Builder addFiles(String... paths) {
            for (String path : paths) {
                // Paths are neither checked nor deduplicated; the same path given twice becomes
                // two files.
                files.add(new UploadFile(path, true));
            }
            return this;
        }

        public UploadJob build() {
            return new UploadJob(this);
        }
    }

    /**
     * Reads must follow the order of writeToParcel exactly, so a new field has to be added to
     * both.
     */
    protected UploadJob(Parcel in) {
        jobId = in.readString();
        namespace = in.readString();
        bucket = in.readString();
        autoRetry = in.readByte() != 0;
        sequential = in.readByte() != 0;
        tag = in.readString();
        callbackUrl = in.readString();
        // Pairs with writeTypedList below, rebuilding each file through UploadFile.CREATOR.
        files = in.createTypedArrayList(UploadFile.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jobId);
        dest.writeString(namespace);
        dest.writeString(bucket);
        dest.writeByte((byte) (autoRetry ? 1 : 0));
        dest.writeByte((byte) (sequential ? 1 : 0));
        dest.writeString(tag);
        dest.writeString(callbackUrl);
        dest.writeTypedList(files);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadJob> CREATOR = new Creator<UploadJob>() {
        @Override
        public UploadJob createFromParcel(Parcel in) {
            return new UploadJob(in);
        }

        @Override
        public UploadJob[] newArray(int size) {
            return new UploadJob[size];
        }
    };
}
