/*
 * Stores instant-messaging notification preferences as booleans in one private SharedPreferences
 * file. Every getter and setter reopens that file by name through the Context, so an instance
 * holds no state of its own and separate instances see the same values. A read returns true when
 * its key was never written. A write goes through apply(), which updates the in-memory copy at
 * once and saves to disk in the background.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.content.Context

class IMSettings(private val context: Context) {
    /**
     * The file name is the literal string "javaClass", not a class name. Changing it would orphan
     * every stored setting.
     */
    private val prefsName = "javaClass"
    private val newMessageKey = "new_message"
    private val wechatAutoReplyKey = "wechat_auto_reply"
    private val wechatCustomerOperationKey = "wechat_customer_operation"
    private val customerMessageSoundKey = "customer_message_sound"
    private val customerMessageVibrateKey = "customer_message_vibrate"
    private val wechatFansMessageKey = "wechat_fans_message"
    private val wechatTemplateMessageKey = "wechat_template_message"

    /**
     * Defaults to true, so sound stays on until the user turns it off.
     */
    fun isSoundEnabled(): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(customerMessageSoundKey, true)
    }

    fun isVibrateEnabled(): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(customerMessageVibrateKey, true)
    }

    fun isNewMessageEnabled(): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(newMessageKey, true)
    }

    fun isWechatAutoReplyEnabled(): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(wechatAutoReplyKey, true)
    }

    fun isWechatCustomerOperationEnabled(): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(wechatCustomerOperationKey, true)
    }

    fun isWechatFansMessageEnabled(): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(wechatFansMessageKey, true)
    }

    fun isWechatTemplateMessageEnabled(): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(wechatTemplateMessageKey, true)
    }

    /**
     * apply() reports no failure. A read right after it already sees the new value from memory.
     */
    fun setSoundEnabled(isEnabled: Boolean) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(customerMessageSoundKey, isEnabled).apply()
    }

    fun setVibrateEnabled(isEnabled: Boolean) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(customerMessageVibrateKey, isEnabled).apply()
    }

    fun setWechatAutoReplyEnabled(isEnabled: Boolean) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(wechatAutoReplyKey, isEnabled).apply()
    }

    fun setWechatCustomerOperationEnabled(isEnabled: Boolean) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(wechatCustomerOperationKey, isEnabled).apply()
    }
}
