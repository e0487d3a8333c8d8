/*
 * Presents a page as the object whose class is matched against module registrations.
 */
package com.youzan.mobile.modular

interface IModulePage {

    fun getComponent(): Any?

}
