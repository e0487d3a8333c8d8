/*
 * Exposes a file chooser's accepted types, which may be null.
 */
package com.youzan.mobile.ebizcore.support.web.web.external

interface IFileChooserParams {
    fun getAcceptTypes(): Array<String>?
}
