/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.youzan.mobile.biz.retail.vo;

public interface GoodsMeasurementVO {
}
