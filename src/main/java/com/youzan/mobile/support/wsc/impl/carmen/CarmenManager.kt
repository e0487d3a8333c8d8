/*
 * Registers a new CarmenSupportImpl as the ICarmenSupport implementation through the shared base
 * manager.
 */
package com.youzan.mobile.support.wsc.impl.carmen

import com.youzan.mobile.support.wsc.carmen.ICarmenSupport
import com.youzan.mobile.support.wsc.impl.BaseSupportManager

object CarmenManager : BaseSupportManager<ICarmenSupport>() {
    fun initSupport() {
        super.initSupport(ICarmenSupport::class.java, CarmenSupportImpl())
    }
}
