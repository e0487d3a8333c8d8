/*
 * Holds one category node (id, name, code, child count, parent id, sort order) and passes it
 * between Android components as a Parcelable. Identity rests on categoryId alone, so equals and
 * hashCode agree on it. toString gives a shortened name for display. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and each nullable boxed field is preceded
 * by a 1/0 presence byte.
 */
package com.youzan.mobile.biz.retail.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CategoryVO implements Parcelable {

    public static final Creator<CategoryVO> CREATOR = new Creator<CategoryVO>() {
        @Override
        public CategoryVO createFromParcel(Parcel source) {
            return new CategoryVO(source);
        }

        @Override
        public CategoryVO[] newArray(int size) {
            return new CategoryVO[size];
        }
    };
    private Long categoryId;
    private String name;
    private String code;
    private Integer childCount = 0;
    private Long parentId;
    private int sortOrder = 0;


    /**
     * Starts the id, child count and sort order at 0, so a new instance has a non-null id and
     * reports no children; name, code and parentId stay null.
     */
    public CategoryVO() {
        this.categoryId = 0L;
        this.childCount = 0;
        this.sortOrder = 0;
    }

    public String getName() {
        return name;
    }

    // 判断该分类有没有子分类
    public boolean hasChildren() {
        return childCount > 0;
    }

    /**
     * Two categories with the same categoryId are equal whatever their names or codes differ in,
     * and two with null ids are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CategoryVO.class != o.getClass()) {
            return false;
        }
        CategoryVO that = (CategoryVO) o;
        return categoryId != null ? categoryId.equals(that.categoryId) : that.categoryId == null;
    }

    @Override
    public int hashCode() {
        return categoryId != null ? categoryId.hashCode() : 0;
    }

    /**
     * Names longer than six chars are cut to the first six plus "...", so "ABCDEFGH" becomes
     * "ABCDEF...". A name of six chars or fewer, an empty name or null is returned unchanged.
     */
    @Override
    public String toString() {
        if (!TextUtils.isEmpty(this.getName()) && this.getName().length() > 6) {
            return this.getName().substring(0, 6) + "...";
        }
        return this.getName();
    }

    /**
     * Write order is categoryId, name, childCount, parentId, code, sortOrder. For each boxed
     * value, a 0 byte marks null with nothing after it, and a 1 byte is followed by the value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.categoryId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.categoryId);
        }
        dest.writeString(this.name);
        if (this.childCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.childCount);
        }
        if (this.parentId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.parentId);
        }
        dest.writeString(this.code);
        dest.writeInt(this.sortOrder);
    }

    protected CategoryVO(Parcel in) {
        if (in.readByte() == 0) {
            this.categoryId = null;
        } else {
            this.categoryId = in.readLong();
        }
        this.name = in.readString();
        if (in.readByte() == 0) {
            this.childCount = null;
        } else {
            this.childCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.parentId = null;
        } else {
            this.parentId = in.readLong();
        }
        this.code = in.readString();
        this.sortOrder = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
