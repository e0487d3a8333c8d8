/*
 * String keys naming each problem kind. Items are matched against them with ==, which in Kotlin
 * compares string contents.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

object NoticeProblemType {

    val runBackgroundPermission = "Run_Background_Permission"
    val newMessagePermission = "New_Message_Permission"
    val batteryPermission = "Battery_Permission"
    val voicePermission = "Voice_Permission"
    val autoReply = "Auto_Reply"
}
