/*
 * Singleton IIMSupport implementation with no members of its own.
 */
package com.youzan.mobile.support.wsc.impl.im

import com.youzan.mobile.support.wsc.im.IIMSupport

internal object IMSupportImpl : IIMSupport
