/*
 * Declares an empty goods business object with no fields or methods.
 */
package com.youzan.mobile.biz.retail.bo;

public class MarketingTldGoodsBO {
}
