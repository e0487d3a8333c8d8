/*
 * Base presenter lifecycle hooks, create and destroy; EditPresenter extends them.
 */
package com.youzan.mobile.biz.common.module.edit.arch

interface IGoodsBasePresenter {
    fun onCreate()

    fun onDestroy()
}
