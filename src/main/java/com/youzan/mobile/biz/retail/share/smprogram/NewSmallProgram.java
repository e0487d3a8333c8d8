/*
 * Holds one image string that Gson maps from the JSON key "image" and that can be passed between
 * components as a Parcelable. The Parcel constructor must read fields in the same order
 * writeToParcel writes them.
 */
package com.youzan.mobile.biz.retail.share.smprogram;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
/**
 * @describe 表示图片的类
 */
public class NewSmallProgram implements Parcelable {

  @SerializedName("image")
  public String imageBase64;

  protected NewSmallProgram(Parcel in) {
    imageBase64 = in.readString();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(imageBase64);
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<NewSmallProgram> CREATOR = new Creator<NewSmallProgram>() {
    @Override public NewSmallProgram createFromParcel(Parcel in) {
      return new NewSmallProgram(in);
    }

    @Override public NewSmallProgram[] newArray(int size) {
      return new NewSmallProgram[size];
    }
  };
}
