/*
 * Empty interface implemented by SwipeItemMangerImpl; it declares no methods.
 */
package com.youzan.mobile.biz.retail.common.base.widget.swipelayout;

public interface SwipeItemMangerInterface {
}
