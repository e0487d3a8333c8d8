package com.youzan.mobile.biz.retail.common.base

/**
 * Marks a screen (fragment) that adapters and helpers of the retail goods code report back to.
 */
interface KBaseView
