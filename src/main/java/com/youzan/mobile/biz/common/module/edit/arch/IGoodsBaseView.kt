/*
 * Marker interface for views, typed by the presenter they pair with.
 */
package com.youzan.mobile.biz.common.module.edit.arch

interface IGoodsBaseView<T>
