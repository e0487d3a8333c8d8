/*
 * Declares a BaseActivity subclass that adds no members or overrides of its own.
 */
package com.youzan.mobile.biz.wsc.ui.edit

import com.youzan.mobile.biz.wsc.ui.base.BaseActivity

class ItemEditActivity : BaseActivity()
