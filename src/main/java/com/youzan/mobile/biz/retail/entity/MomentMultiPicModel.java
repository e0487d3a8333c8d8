/*
 * Public String fields for one picture; @Keep stops code shrinking from removing or renaming the
 * class.
 */
package com.youzan.mobile.biz.retail.entity;

import android.support.annotation.Keep;

@Keep
public class MomentMultiPicModel {

    public String id;
    public String thumbnail;
    public String url;
    public String combine;
    public String medium;
    public String created;
}
