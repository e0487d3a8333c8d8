package com.youzan.mobile.biz.retail.vo;

/**
 * 商品规格详情
 */
public class GoodsSKUDetailVO {
}
