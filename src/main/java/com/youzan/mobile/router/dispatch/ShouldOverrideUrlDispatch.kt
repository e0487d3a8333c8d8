/*
 * Hook that may supply a rule's result URL; returning null falls back to template replacement.
 */
package com.youzan.mobile.router.dispatch

interface ShouldOverrideUrlDispatch {
    fun overrideUrl(rule: RouterRule): String?
}
