/*
 * Maps each level to its reported name and whether it triggers immediate upload.
 */
package com.youzan.mobile.zanlog.skylog

enum class SkyLogLevel(val level:String,val reportImmediately:Boolean){
    Info("info",false), // 非高优日志，攒够5条再上报
    Warning("warn",false),  // 非高优日志，攒够5条再上报
    Error("error",true) // 高优日志，被触发则立即上报
}
