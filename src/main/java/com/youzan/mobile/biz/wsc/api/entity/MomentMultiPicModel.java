/*
 * Plain holder of six public strings for one picture, with no methods or serialization
 * annotations.
 */
package com.youzan.mobile.biz.wsc.api.entity;

public class MomentMultiPicModel {
    public String id;
    public String url;
    public String medium;
    public String thumbnail;
    public String combine;
    public String created;
}
