/*
 * Result of uploading one chunk. It adds the server's ctx string and a crc32 checksum, which
 * ChunkTransformer compares with the value it was constructed with.
 */
package com.youzan.mobile.zanuploader.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlockUploadResponse extends BaseUploadResponse {

    @SerializedName("ctx")
    public String ctx;

    /** 分片（块）校验码 */
    @SerializedName("crc32")
    public long crc32;

    /** 当前分片是否校验成功 */
    @Expose private boolean checked = false;
}
