@file:JvmName("BizTypes")

package com.youzan.mobile.zanlogin.api

/**
 * The account service's business-type codes for this app's source (see AccountBizType).
 */

/** Password / SMS login. */
fun loginBizType(): Int = getAppSourceCode40()

/** SMS code of the login page, which signs in or registers. */
fun smsBizType(): Int = getAppSourceCode89()

/** Registration. */
fun getRegisterBizType(): Int = getAppSourceCode41()

/** SMS code of the registration page. */
fun getRegisterSmsBizType(): Int = getAppSourceCode43()

/** SMS code of the identity check. */
fun getSmsBizType(): Int = getAppSourceCode91()
