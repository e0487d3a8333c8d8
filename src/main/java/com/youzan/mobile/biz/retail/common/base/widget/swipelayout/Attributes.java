/*
 * Holds the Mode enum, which chooses whether one or several swipe rows may be open at once.
 */
package com.youzan.mobile.biz.retail.common.base.widget.swipelayout;

public class Attributes {
    public enum  Mode{
        Single,Multiple
    }
}
