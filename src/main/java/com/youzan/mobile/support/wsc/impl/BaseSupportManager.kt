/*
 * Base for support managers that register a provider with CoreSupport. Each provider returns the
 * given instance when it is non-null; otherwise it returns the last instance cached in this
 * manager's shared field.
 */
package com.youzan.mobile.support.wsc.impl

import com.youzan.mobile.ebizcore.support.CoreSupport

abstract class BaseSupportManager<SUPPORT> {
  private var support: SUPPORT? = null

  protected fun registerSupport(clazz: Class<SUPPORT>, instance: SUPPORT?) {
    CoreSupport.addProvider(clazz, object : CoreSupport.SupportProvider<SUPPORT> {
      override fun provide(): SUPPORT? {
        instance?.let {
          support = instance
        }
        return support
      }
    })
  }

  protected fun initSupport(clazz: Class<SUPPORT>, instance: SUPPORT?) = registerSupport(clazz, instance)
}
