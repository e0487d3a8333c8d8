/*
 * Carries the attachment record that an upload reply returns, with one plain getter and setter per
 * field. QiNiuService declares it as the payload type of QiNiuResponse, and QiNiuTransformer
 * passes it on through getData once the reply code is zero. Gson fills the fields by reflection
 * through Retrofit's converter, so a field is set only when a reply key matches its name exactly,
 * and keys with no matching field are dropped.
 */
package com.youzan.mobile.zanlog.upload.response;

import android.support.annotation.Keep;

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, since renamed
 * fields would no longer match the reply keys Gson reads.
 */
@Keep
public class QiNiuUploadResponse {
    private String attachment_file;
    private String attachment_full_url;
    /**
     * Stays zero when the reply omits the key, as does every long field here.
     */
    private long attachment_id;
    private long attachment_size;
    private String attachment_title;
    private String attachment_url;
    private String create_time;
    private String file_ext;
    /**
     * Separate from file_ext: a reply key fills only the field with its own spelling, so a reader
     * may have to check both, and the same holds for attachment_size and attachmentSize.
     */
    private String fileExt;
    private String attachmentPath;

    private String meta;
    private long attachmentSize;
    private long kdt_id;

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public long getAttachmentSize() {
        return attachmentSize;
    }

    public String getAttachment_file() {
        return attachment_file;
    }

    public String getAttachment_full_url() {
        return attachment_full_url;
    }

    public long getAttachment_id() {
        return attachment_id;
    }

    public long getAttachment_size() {
        return attachment_size;
    }

    public String getAttachment_title() {
        return attachment_title;
    }

    public String getAttachment_url() {
        return attachment_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFile_ext() {
        return file_ext;
    }

    public long getKdt_id() {
        return kdt_id;
    }

    public String getMeta() {
        return meta;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public void setAttachmentSize(long attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public void setAttachment_file(String attachment_file) {
        this.attachment_file = attachment_file;
    }

    public void setAttachment_full_url(String attachment_full_url) {
        this.attachment_full_url = attachment_full_url;
    }

    public void setAttachment_id(long attachment_id) {
        this.attachment_id = attachment_id;
    }

    public void setAttachment_size(long attachment_size) {
        this.attachment_size = attachment_size;
    }

    public void setAttachment_title(String attachment_title) {
        this.attachment_title = attachment_title;
    }

    public void setAttachment_url(String attachment_url) {
        this.attachment_url = attachment_url;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setFile_ext(String file_ext) {
        this.file_ext = file_ext;
    }

    public void setKdt_id(long kdt_id) {
        this.kdt_id = kdt_id;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }
}
