/*
 * Describes one tool box entry and defines value equality over all six properties, so list lookups
 * such as indexOf and contains match entries property by property.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.Context
import android.support.annotation.DrawableRes
import android.view.View

import io.reactivex.Observable

/**
 * Zan IM 功能盒子
 *
 * @property title 标题
 * @property icon 图标
 * @property clickListener 点击回调
 * @property newTagEnable 是否需要显示“新”标志
 * @property showImmediately 是否立即加载
 * @property visibilityObservable showImmediately 为 false 时对应的加载时机，成功加载需要返回 true
 */
class ToolBox(
  val title: String,
  @DrawableRes val icon: Int,
  val newTagEnable: ((Context) -> Boolean)? = null,
  val showImmediately: Boolean = true,
  val visibilityObservable: Observable<Boolean>? = null,
  val clickListener: (View, Context) -> Unit
) {
  /**
   * Lambdas are compared with their own equals, so two boxes built from separate lambda instances
   * differ even when titles and icons match.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ToolBox) return false

    if (title != other.title) return false
    if (icon != other.icon) return false
    if (newTagEnable != other.newTagEnable) return false
    if (showImmediately != other.showImmediately) return false
    if (visibilityObservable != other.visibilityObservable) return false
    if (clickListener != other.clickListener) return false

    return true
  }

  /**
   * Combines the same six properties that equals checks, folding each in with the usual factor 31;
   * a null nullable property and a false showImmediately each add 0.
   */
  override fun hashCode(): Int {
    var result = title.hashCode()
    result = 31 * result + icon
    result = 31 * result + (newTagEnable?.hashCode() ?: 0)
    result = 31 * result + (if (showImmediately) 1 else 0)
    result = 31 * result + (visibilityObservable?.hashCode() ?: 0)
    result = 31 * result + clickListener.hashCode()
    return result
  }

  override fun toString(): String {
    return "ToolBox(title=$title, icon=$icon, newTagEnable=$newTagEnable, showImmediately=$showImmediately, visibilityObservable=$visibilityObservable, clickListener=$clickListener)"
  }
}
