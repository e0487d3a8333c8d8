/*
 * Gathers a fan's detail response, with profile, level, coupon count, tags and member card, as
 * parsed by Gson. It can be passed between components as a Parcelable, with the nested models
 * written as Parcelables and the tags as a typed list. The Parcel constructor must read the fields
 * in the same order writeToParcel writes them.
 */
package com.dornevik.kdt.business.user.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.user.entity.detail.FansCardModel;
import com.dornevik.kdt.business.user.entity.detail.FansInfoModel;
import com.dornevik.kdt.business.user.entity.detail.FansLevelModel;
import com.dornevik.kdt.business.user.entity.detail.FansTagModel;

import java.util.List;

@Keep
public class UserDetailEntity implements Parcelable {
    /**
     * Has no SerializedName, so Gson would only fill it from a key named fansTagsString; it is
     * still carried through the Parcel.
     */
    public String fansTagsString;
    @SerializedName("fans_info")
    public FansInfoModel fansInfo;

    @SerializedName("fans_level")
    public FansLevelModel fansLevel;

    //优惠券
    @SerializedName("coupon_num")
    public int couponNum;

    //粉丝标签
    @SerializedName("fans_tags")
    public List<FansTagModel> tags;

    //会员卡
    @SerializedName("fans_card")
    public FansCardModel mFansCard;

    /**
     * No-argument constructor, so instances can be created without a Parcel.
     */
    public UserDetailEntity() {
    }

    protected UserDetailEntity(Parcel in) {
        fansTagsString = in.readString();
        fansInfo = in.readParcelable(FansInfoModel.class.getClassLoader());
        fansLevel = in.readParcelable(FansLevelModel.class.getClassLoader());
        couponNum = in.readInt();
        // Rebuilds the tag list with FansTagModel.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        tags = in.createTypedArrayList(FansTagModel.CREATOR);
        mFansCard = in.readParcelable(FansCardModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fansTagsString);
        dest.writeParcelable(fansInfo, flags);
        dest.writeParcelable(fansLevel, flags);
        dest.writeInt(couponNum);
        dest.writeTypedList(tags);
        dest.writeParcelable(mFansCard, flags);
    }

    public static final Creator<UserDetailEntity> CREATOR = new Creator<UserDetailEntity>() {
        @Override
        public UserDetailEntity createFromParcel(Parcel in) {
            return new UserDetailEntity(in);
        }

        @Override
        public UserDetailEntity[] newArray(int size) {
            return new UserDetailEntity[size];
        }
    };
}
