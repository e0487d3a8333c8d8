/*
 * Lets an adapter give, for each list position, the view id of the SwipeLayout inside that row.
 */
package com.youzan.mobile.biz.retail.common.base.widget.swipelayout;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
