/*
 * Holds the integer codes for certification status, certification type and the error codes around
 * shop and team names.
 */
package com.dornevik.kdt.business.wallet.entity;

/**
 * 认证结果
 */
public class CertificationResult {

    /**
     * Status values: -1 failed, 0 success, 2 waiting.
     */
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_WAITING = 2;

    public static final int TYPE_ONLINE_SHOP = 1; //1 线上店铺 (没认证过)
    public static final int TYPE_ENTERPRISE = 2; //2 企业认证
    public static final int TYPE_PERSNAL = 3; //3 个体认证
    public static final int TYPE_QUICK = 4; //4 快速认证
    /**
     * Several type constants share a value (4 with TYPE_QUICK, 2 with TYPE_ENTERPRISE, 3 with
     * TYPE_PERSNAL), so an integer comparison cannot tell these pairs apart.
     */
    public static final int TYPE_CERTIFICATION_PERSON_QUICK = 4;//个人认证
    public static final int TYPE_CERTIFICATION_TEAM = 2;//团队认证
    public static final int TYPE_CERTIFICATION_PERSON = 3;//个人认证
    public static final int TYPE_CERTIFICATION_ZHIYING = 8;//直营认证
    public static final int TYPE_CERTIFICATION_ZHUANYING = 9;//专营认证
    public static final int TYPE_CERTIFICATION_ZHUANMAI = 7;//专卖认证
    public static final int TYPE_CERTIFICATION_ULTIMATE = 6;//旗舰店认证

    /**
     * The error codes fall in the 601xx range for team-name rules and 60300 for a shop without
     * certification; 60131 and 60134 have no description here.
     */
    public static final int ERR_SHOP_UN_CERTIFICATION = 60300; //该店铺尚未进行开店认证
    public static final int ERR_TEAM_NAME_NONE = 60111; //共享名称不能为空;
    public static final int ERR_TEAM_NAME_REPEAT = 60112;//该共享名称已经存在;
    public static final int ERR_TEAM_NAME_ILLEGAL = 60113;//共享名称非法;
    public static final int ERR_TEAM_NAME_INCLUDE_EMOJI = 60114;//不能包含emoji字符;
    public static final int ERR_TEAM_NAME_ULTIMATE = 60131;
    public static final int ERR_TEAM_NAME_ZHUANMAI = 60132;//名称需要包含“专卖”;
    public static final int ERR_TEAM_NAME_ZHIYING = 60133;//名称需要包含“直营”;
    public static final int ERR_TEAM_NAME_ZHUANYING = 60134;
}
