/*
 * Settings for the conversation input layout; voice input is on by default.
 */
package com.youzan.mobile.zanim.frontend.newconversation

data class InputLayoutConfig(
    val voiceEnable: Boolean = true
)
