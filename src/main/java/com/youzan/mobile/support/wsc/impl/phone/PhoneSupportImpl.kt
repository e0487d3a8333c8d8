/*
 * Implements IPhoneSupport and holds only a private version value of 1.
 */
package com.youzan.mobile.support.wsc.impl.phone

import com.youzan.mobile.support.wsc.phone.IPhoneSupport

/**
 * 拨号实现类
 */
class PhoneSupportImpl : IPhoneSupport {
    private val version = 1
}
