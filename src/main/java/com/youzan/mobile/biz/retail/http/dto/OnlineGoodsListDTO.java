/*
 * Holds one page of the online goods list as Gson decodes it. PaginatorBean declares no fields, so
 * its paging values are dropped.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OnlineGoodsListDTO {

    @SerializedName(value = "paginator")
    public PaginatorBean  paginator;
    @SerializedName(value = "items")
    public List<OnlineGoodsListItemDTO> items;


    public static class PaginatorBean {

    }
}
