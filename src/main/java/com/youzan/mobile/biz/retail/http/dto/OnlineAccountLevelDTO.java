/*
 * Carries an account level's numeric id and display name. Gson fills it from JSON keys of the same
 * names, and it moves between Android components as a Parcelable, written by writeToParcel and
 * rebuilt through CREATOR.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OnlineAccountLevelDTO implements Parcelable {

  @SerializedName("levelName")
  public String levelName;

  @SerializedName("id")
  public long id;

  /**
   * Gson uses this no-argument constructor when present, then sets the fields.
   */
  public OnlineAccountLevelDTO() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The id is written before the name, and the Parcel constructor reads them in that same order;
    // changing the order on one side only would misread the data.
    dest.writeLong(this.id);
    dest.writeString(this.levelName);
  }

  protected OnlineAccountLevelDTO(Parcel in) {
    this.id = in.readLong();
    this.levelName = in.readString();
  }

  /**
   * Android's Parcelable protocol looks up this static field by name to rebuild single instances
   * and arrays.
   */
  public static final Creator<OnlineAccountLevelDTO> CREATOR =
      new Creator<OnlineAccountLevelDTO>() {
        @Override
        public OnlineAccountLevelDTO createFromParcel(Parcel source) {
          return new OnlineAccountLevelDTO(source);
        }

        @Override
        public OnlineAccountLevelDTO[] newArray(int size) {
          return new OnlineAccountLevelDTO[size];
        }
      };
}
