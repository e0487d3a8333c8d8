/*
 * Carries an account tag's id and name. Gson fills it from JSON, and it is passed between Android
 * components as a Parcelable through writeToParcel and CREATOR.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OnlineAccountTagDTO implements Parcelable {

  @SerializedName("tagName")
  public String tagName;

  /**
   * The JSON key is "tagId", but the Java field is named id.
   */
  @SerializedName("tagId")
  public long id;

  public OnlineAccountTagDTO() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order (id, then name) must match the read order in the Parcel constructor, or the
    // values come back misaligned.
    dest.writeLong(this.id);
    dest.writeString(this.tagName);
  }

  protected OnlineAccountTagDTO(Parcel in) {
    this.id = in.readLong();
    this.tagName = in.readString();
  }

  /**
   * Android needs this static CREATOR to unparcel instances and allocate typed arrays of them.
   */
  public static final Creator<OnlineAccountTagDTO> CREATOR =
      new Creator<OnlineAccountTagDTO>() {
        @Override
        public OnlineAccountTagDTO createFromParcel(Parcel source) {
          return new OnlineAccountTagDTO(source);
        }

        @Override
        public OnlineAccountTagDTO[] newArray(int size) {
          return new OnlineAccountTagDTO[size];
        }
      };
}
