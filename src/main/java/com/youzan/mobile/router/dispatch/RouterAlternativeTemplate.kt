/*
 * Named alternative target for a rule; its template may be absent.
 */
package com.youzan.mobile.router.dispatch

data class RouterAlternativeTemplate(val alias: String, val template: String?)
