/*
 * Registers the dialing support. Each registerPhoneSupport call hands a new PhoneSupportImpl to
 * the inherited registerSupport under IPhoneSupport.
 */
package com.youzan.mobile.support.wsc.impl.phone

import com.youzan.mobile.support.wsc.impl.BaseSupportManager
import com.youzan.mobile.support.wsc.phone.IPhoneSupport

/**
 * 拨号实现类的注册这类
 */
object PhoneSupportManager : BaseSupportManager<IPhoneSupport>() {

    /**
     * 注册拨号相关的实现类
     */
    fun registerPhoneSupport() {
        registerSupport(IPhoneSupport::class.java, PhoneSupportImpl())
    }

}
