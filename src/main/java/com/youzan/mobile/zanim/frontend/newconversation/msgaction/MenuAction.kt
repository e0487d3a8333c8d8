package com.youzan.mobile.zanim.frontend.newconversation.msgaction

import android.content.Context

import com.youzan.mobile.zanim.model.Message

/**
 * 消息菜单操作封装实体
 *
 *
 * @param context 上下文
 * @param params 操作执行方法体的额外参数
 * @param action 消息操作的执行方法体
 * @param enable 消息操作的权限
 */
data class MenuAction(val context: Context,
                      val params: Any? = null,
                      val action: () -> Unit,
                      val enable: (Message) -> Boolean) {

    /**
     * Runs the action with no arguments, so params never reaches it; enable is not checked here.
     */
    fun invokeAction() = action()
}
