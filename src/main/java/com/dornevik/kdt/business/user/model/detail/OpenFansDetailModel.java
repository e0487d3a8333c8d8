/*
 * Flat fan record with snake_case fields, mostly strings, and no @SerializedName, so its JSON keys
 * are the field names as written. toFansDetailModel copies a subset into a new FansInfoModel and
 * wraps it with the coupon count in a FansDetailModel, so this data can reach code built around
 * the nested model.
 */
package com.dornevik.kdt.business.user.model.detail;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class OpenFansDetailModel {
    /**
     * toFansDetailModel does not read searchFansType, level_name, tags, fans_tags, average_pay,
     * total_pay, uid or the other identity strings.
     */
    public String searchFansType;

    public String account;
    public String admin_id;
    public String avatar;
    public String average_pay;
    public int buy_cnt;
    public long buyer_id;
    public String city;
    public String comment;
    public String country;
    public String county;
    public int coupon_card_count;
    public String current_day;
    public long fansId;
    public long points;
    public int sex;
    public String external_id;
    public String is_available_dialogue;
    public String last_buy_time;
    public String level_name;
    public String nickname;
    public String platform_name;
    public String province;
    public String register_type;
    public String total_pay;
    public List<String> tags;
    public List<String> fans_tags;

    public String type;
    public String uid;
    public String userId;
    public String weixin;

    public String follow_time;
    public String last_talk_time;
    public int fans_type;

    /**
     * Each call builds new objects, so changes to the result do not flow back into this record.
     */
    public FansDetailModel toFansDetailModel() {
        FansInfoModel fansInfo = new FansInfoModel();
        fansInfo.fansId = this.fansId;
        fansInfo.buyerId = this.buyer_id;
        fansInfo.fansType = this.fans_type;
        // isFollow is always set to true, whatever this record holds.
        fansInfo.isFollow = true;
        fansInfo.name = this.nickname;
        fansInfo.avatar = this.avatar;
        // The account value fills the telephone field. Below, sex maps to gender and comment maps
        // to remark.
        fansInfo.telephone = this.account;
        fansInfo.country = this.country;
        fansInfo.province = this.province;
        fansInfo.city = this.city;
        fansInfo.county = this.county;
        fansInfo.points = this.points;
        fansInfo.followDate = this.follow_time;
        fansInfo.lastTalkDate = this.last_talk_time;
        fansInfo.gender = this.sex;
        fansInfo.remark = this.comment;
        // buy_cnt goes only to tradeCount. tradeTotal stays 0 and totalAmount stays null.
        fansInfo.tradeCount = this.buy_cnt;

        FansDetailModel fansDetailModel = new FansDetailModel();
        fansDetailModel.fansInfo = fansInfo;
        // fansLevel, tags, mFansCard and fansTagsString are left null in the result.
        fansDetailModel.couponNum = this.coupon_card_count;

        return fansDetailModel;
    }
}
