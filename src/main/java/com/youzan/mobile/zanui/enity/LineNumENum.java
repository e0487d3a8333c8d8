/*
 * Two constants, ONE and TWO; switches over it must cover both.
 */
package com.youzan.mobile.zanui.enity;

public enum LineNumENum {
    ONE, TWO
}
