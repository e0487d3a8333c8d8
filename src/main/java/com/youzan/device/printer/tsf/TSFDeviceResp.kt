/*
 * Response body with a numeric code and a message, plus constant tables of the codes and status
 * texts that each printer model's service returns. Those constants are private, so they are
 * visible only inside their own interfaces.
 */
package com.youzan.device.printer.tsf

import android.support.annotation.Keep

/**
 * 365S系列打印机接口返回状态码
 */
@Keep
class TSFDeviceResp {
  var responseCode = 0
  var msg: String? = null

  /**
   * 365S1返回错误码
   */
  interface S1 {

    companion object {
      private const val codeOne = 1// 未知错误
      private const val codeTwo = 2// 未注册过的打印机
      private const val codeThree = 3 // 停用的打印机
    }

  }

  /**
   * 365S2返回错误码
   */
  interface S2 {
    companion object {
      private const val codeOne = 1// 已注册，连接5分钟内
      private const val codeFour = 4// 从未注册过的打印机
    }
  }

  /**
   * 365S2返回状态信息
   */
  interface S2Msg {
    companion object {
      private const val messageOne = "在线,纸张正常"
      private const val messageTwo = "在线,工作状态正常"
      private const val messageThree = "在线,工作状态不正常"
      private const val messageFour = "离线"
    }
  }
}
