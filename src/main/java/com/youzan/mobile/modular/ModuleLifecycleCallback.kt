/*
 * Receives each module lifecycle transition that ModularManage passes on, after the module's own
 * hook has run.
 */
package com.youzan.mobile.modular

interface ModuleLifecycleCallback {


    fun onModuleInstall(module: BaseModule?)

    fun onModuleFirstStart(module: BaseModule?)

    fun onModuleStart(module: BaseModule?)

    fun onModuleStop(module: BaseModule?)

    fun onModuleUninstall(module: BaseModule?)

}
