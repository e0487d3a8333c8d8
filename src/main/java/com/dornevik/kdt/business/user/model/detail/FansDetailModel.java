/*
 * Data for a fan's detail view: basic info, level, tags, coupon count and card summary, all parsed
 * by Gson. It also has fansTagsString, a tag string that no JSON key fills. The whole tree is
 * Parcelable: each nested model is written with writeParcelable or writeTypedList, and the
 * protected constructor reads the same sequence back using each class's loader or CREATOR.
 */
package com.dornevik.kdt.business.user.model.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class FansDetailModel implements Parcelable {
    @SerializedName("fans_info")
    public FansInfoModel fansInfo;

    @SerializedName("coupon_num")
    public int couponNum;

    @SerializedName("fans_level")
    public FansLevelModel fansLevel;

    @SerializedName("fans_tags")
    public List<FansTagModel> tags;

    @SerializedName(value = "fans_card")
    public FansCardModel mFansCard;

    // fans tag string
    public String fansTagsString;

    /**
     * This no-arg constructor lets OpenFansDetailModel.toFansDetailModel build an instance and set
     * its fields directly.
     */
    public FansDetailModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field order, starting with fansTagsString. The Parcel
        // constructor must read in exactly this sequence.
        dest.writeString( fansTagsString );
        dest.writeParcelable( fansInfo, flags );
        dest.writeParcelable( fansLevel, flags );
        dest.writeInt( couponNum );
        // writeTypedList records a null list as absent, and createTypedArrayList then gives back
        // null instead of an empty list.
        dest.writeTypedList( tags );
        dest.writeParcelable( mFansCard, flags );
    }

    protected FansDetailModel(Parcel in) {
        fansTagsString = in.readString();
        fansInfo = in.readParcelable( FansInfoModel.class.getClassLoader() );
        fansLevel = in.readParcelable( FansLevelModel.class.getClassLoader() );
        couponNum = in.readInt();
        // Tags are rebuilt through FansTagModel.CREATOR, so no class loader is needed here.
        tags = in.createTypedArrayList( FansTagModel.CREATOR );
        mFansCard = in.readParcelable( FansCardModel.class.getClassLoader() );
    }

    public static final Creator<FansDetailModel> CREATOR = new Creator<FansDetailModel>() {
        @Override
        public FansDetailModel createFromParcel(Parcel in) {
            return new FansDetailModel( in );
        }

        @Override
        public FansDetailModel[] newArray(int size) {
            return new FansDetailModel[size];
        }
    };
}
