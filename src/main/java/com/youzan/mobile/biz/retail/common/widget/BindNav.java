/*
 * Abstract BaseFragment subtype that adds no members of its own.
 */
package com.youzan.mobile.biz.retail.common.widget;

import com.youzan.mobile.biz.retail.common.base.BaseFragment;

public abstract class BindNav extends BaseFragment {
}
