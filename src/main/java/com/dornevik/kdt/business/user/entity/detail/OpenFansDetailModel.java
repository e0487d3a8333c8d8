/*
 * Holds a fan record in a flat shape of mixed snake_case and camelCase fields, and converts it
 * into the FansDetailModel form. toFansDetailModel copies a subset of the fields into a new
 * FansInfoModel and wraps it together with the coupon count. Tags, platform, channel, trade
 * amounts, level name and the other remaining fields are not carried over.
 */
package com.dornevik.kdt.business.user.entity.detail;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class OpenFansDetailModel {
    public long fansId;

    public List<String> tags;

    public String uid;

    /**
     * 管理员 id
     */
    public String admin_id;

    /**
     * 平台名
     */
    public String platform_name;

    /**
     * 渠道标识
     */
    public String type;

    /**
     * 粉丝ID
     */
    public String userId;

    public String account;

    /**
     * 企业微信id
     */
    public String weixin;

    /**
     * 昵称
     */
    public String nickname;

    public int sex;

    /**
     * 头像
     */
    public String avatar;

    /**
     * 用户所在国家
     */
    public String country;

    /**
     * 用户所在省份
     */
    public String province;

    /**
     * 用户所在城市
     */
    public String city;

    public long buyer_id;     //买家ID

    public String external_id;

    /**
     * 当前日期
     */
    public String current_day;

    /**
     * 订单量
     */
    public int buy_cnt;

    /**
     * 总支付金额
     */
    public String total_pay;

    /**
     * 平均支付金额
     */
    public String average_pay;

    /**
     * 上次交易时间
     */
    public String last_buy_time;

    /**
     * 关注时间
     */
    public String follow_time;

    /**
     * 当前积分
     */
    public int points;

    /**
     * 优惠券数量
     */
    public int coupon_card_count;

    /**
     * 会员等级
     */
    public String level_name;

    public String last_talk_time;

    public String is_available_dialogue; // 是否可以发起会话


    public int fans_type;


    /**
     * 显示备注名字
     */
    public String comment;

    public String register_type;

    public String searchFansType;

    public List<String> fans_tags;

    /**
     * isFollow is always set to true. account fills telephone, comment fills remark, and buy_cnt
     * goes to tradeCount, while tradeTotal and totalAmount keep their defaults of 0 and null. For
     * example, buy_cnt 3 and coupon_card_count 2 give fansInfo.tradeCount 3 and couponNum 2.
     */
    public FansDetailModel toFansDetailModel() {
        FansInfoModel fansInfoModel = new FansInfoModel();
        fansInfoModel.fansId = fansId;
        fansInfoModel.buyerId = buyer_id;
        fansInfoModel.fansType = fans_type;
        fansInfoModel.isFollow = true;
        fansInfoModel.name = nickname;
        fansInfoModel.avatar = avatar;
        fansInfoModel.telephone = account;
        fansInfoModel.country = country;
        fansInfoModel.province = province;
        fansInfoModel.city = city;
        fansInfoModel.points = points;
        fansInfoModel.followDate = follow_time;
        fansInfoModel.lastTalkDate = last_talk_time;
        fansInfoModel.gender = sex;
        fansInfoModel.remark = comment;
        fansInfoModel.tradeCount = buy_cnt;
        FansDetailModel fansDetailModel = new FansDetailModel();
        fansDetailModel.fansInfo = fansInfoModel;
        fansDetailModel.couponNum = coupon_card_count;
        return fansDetailModel;
    }
}
