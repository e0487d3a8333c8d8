/*
 * Empty class in the data binding package; it declares no members.
 */
package com.youzan.mobile.biz.retail.databinding;

public class SimpleViewAdapter {
}
