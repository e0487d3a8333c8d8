/*
 * Pairs a category with its list of child categories so both travel together in one Parcel. The
 * parent goes through writeParcelable and the children through a typed list. The Parcel
 * constructor reads them back in that order, using CategoryVO's class loader and CREATOR.
 */
package com.youzan.mobile.biz.retail.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CategoryVOWrap implements Parcelable {

    public static final Creator<CategoryVOWrap> CREATOR = new Creator<CategoryVOWrap>() {
        @Override
        public CategoryVOWrap createFromParcel(Parcel source) {
            return new CategoryVOWrap(source);
        }

        @Override
        public CategoryVOWrap[] newArray(int size) {
            return new CategoryVOWrap[size];
        }
    };
    private CategoryVO self;
    private List<CategoryVO> children;

    public CategoryVOWrap(CategoryVO self, List<CategoryVO> children) {
        this.self = self;
        this.children = children;
    }

    public List<CategoryVO> getChildren() {
        return children;
    }

    public CategoryVO getSelf() {
        return self;
    }


    /**
     * writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
     * null, so a missing child list survives the round trip as null rather than as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.self, flags);
        dest.writeTypedList(this.children);
    }

    protected CategoryVOWrap(Parcel in) {
        this.self = in.readParcelable(CategoryVO.class.getClassLoader());
        this.children = in.createTypedArrayList(CategoryVO.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
