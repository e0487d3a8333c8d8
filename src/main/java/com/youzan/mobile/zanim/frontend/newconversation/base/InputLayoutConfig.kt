/*
 * Holds immutable input settings; voiceEnable defaults to true when not given.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

data class InputLayoutConfig(val voiceEnable: Boolean = true)
