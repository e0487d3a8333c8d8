/*
 * Lists the six results a captcha view reports; an implementer must supply all of them.
 */
package com.youzan.mobile.account.ui

interface CaptchaCallback {
  
  
  
  fun sliderCaptchaSuccess()
  
  fun sliderCaptchaFailed()
  
  fun sliderCaptchaError()
  
  fun captchaImageLoadSuccess()
  
  fun checkClickSuccess()
  
  fun checkClickFailed()
}
