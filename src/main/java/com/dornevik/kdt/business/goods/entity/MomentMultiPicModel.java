/*
 * Plain holder of six public string fields. There are no annotations or behaviour, so any mapping
 * uses the field names as written.
 */
package com.dornevik.kdt.business.goods.entity;

public class MomentMultiPicModel {
    public String id;
    public String created;
    public String medium;
    public String thumbnail;
    public String url;
    public String combine;
}
