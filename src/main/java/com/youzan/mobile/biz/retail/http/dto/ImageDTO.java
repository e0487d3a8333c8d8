/*
 * Holds the list of picture models that Gson fills from the "images" key of a JSON body.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.retail.entity.MomentMultiPicModel;

import java.util.List;

@Keep
public class ImageDTO {

  @SerializedName("images")
  public List<MomentMultiPicModel> images;
}
