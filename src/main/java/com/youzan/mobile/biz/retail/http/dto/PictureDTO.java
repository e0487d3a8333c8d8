/*
 * Describes one image by URL, id and size strings, and serves both as a Parcelable and as a
 * DraggableData item for the image drag view library. getFullPath turns a scheme-less URL into an
 * https one for loading, while getUri hands out the stored URL unchanged.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.youzan.mobile.biz.retail.common.base.utils.StringUtil;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;

import java.net.URI;

/**
 * 图片，包括商品图片
 */
@Keep
public class PictureDTO implements Parcelable, DraggableData {

    private String url;//网络地址。有的不是

    private long id;

    private String width;//图片宽度

    private String height;//图片高度

    public long itemId;//非0时 getId 优先返回 itemId, 否则返回 id

    public String getFullPath() {
        // Null or empty URLs are returned unchanged, with no https: prefix added.
        if (TextUtils.isEmpty(url)) return url;
        try {
            URI uri = URI.create(url);
            if (TextUtils.isEmpty(uri.getScheme())) {
                return "https:" + url;
            } else {
                return url;
            }
        } catch (Exception ignored) {
            // URI.create throws on strings that are not valid URIs, such as ones containing
            // spaces; then StringUtil.isUrl decides between keeping the string and prefixing
            // https:.
            if (StringUtil.isUrl(url)) {
                return url;
            } else {
                return "https:" + url;
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public PictureDTO() {

    }

    @Override
    public long getId() {
        return (this.itemId != 0) ? this.itemId : this.id;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public String getUri() {
        return url;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only url, id, width and height go into the parcel; itemId is not written, so a copy
        // rebuilt by CREATOR has itemId 0 and its getId returns id.
        dest.writeString(this.url);
        dest.writeLong(this.id);
        dest.writeString(this.width);
        dest.writeString(this.height);
    }

    protected PictureDTO(Parcel in) {
        this.url = in.readString();
        this.id = in.readLong();
        this.width = in.readString();
        this.height = in.readString();
    }

    public static final Parcelable.Creator<PictureDTO> CREATOR = new Parcelable.Creator<PictureDTO>() {
        @Override
        public PictureDTO createFromParcel(Parcel source) {
            return new PictureDTO(source);
        }

        @Override
        public PictureDTO[] newArray(int size) {
            return new PictureDTO[size];
        }
    };

}
