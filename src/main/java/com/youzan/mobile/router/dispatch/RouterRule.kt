/*
 * Regex pattern, rewrite template, optional alternatives, and the URL being dispatched, set during
 * dispatch.
 */
package com.youzan.mobile.router.dispatch

data class RouterRule(val pattern: String, val template: String, val alternativeTemplates: List<RouterAlternativeTemplate>?, var originUrl: String?)
