/*
 * Tracks which page classes belong to a module and drives the module's lifecycle from how many of
 * those pages are alive. Pages are registered by canonical class name. ModularManage calls
 * onComponentCreated and onComponentDestroy as activities and fragments come and go. The first
 * live page triggers onFirstStart once per instance and then onStart, and the count falling back
 * to zero triggers onStop. Each lifecycle step runs the subclass hook first and then notifies
 * ModularManage, so listeners see the module after its own hook has run.
 */
package com.youzan.mobile.modular

import com.youzan.mobile.modular.internal.Logger

abstract class BaseModule {

    /**
     * Holds the canonical class names of pages that belong to this module; because it is a set,
     * registering the same class twice changes nothing.
     */
    private val componentSet = HashSet<String>()

    /**
     * Set by prepareModule and never cleared here, so onFirstStart runs at most once per instance,
     * even across repeated stop and start cycles.
     */
    private var isInit = false

    /**
     * Counts the live pages of registered classes and is guarded by synchronized(this). With two
     * such activities open it reads 2; closing one gives 1 and nothing stops, and closing the
     * second gives 0 and calls stopModule.
     */
    private var componentCount = 0

    private val namespace: String
        get() = this.javaClass.`package`.name

    private fun prepareModule() {
        isInit = true
        onFirstStart()
        ModularManage.getInstance().notifyModuleFirstStart(this)
    }

    /**
     * Matches by canonical name, so a subclass of a registered page is not recognised unless that
     * subclass is registered too.
     */
    fun hasComponent(clazz: Class<*>): Boolean {
        return componentSet.contains(clazz.canonicalName)
    }

    /**
     * ModularManage calls this after storing the instance in its map; onCreate runs before the
     * install callbacks.
     */
    internal fun installModule() {
        onCreate()
        ModularManage.getInstance().notifyModuleInstall(this)
    }

    protected open fun onCreate() {

    }

    internal fun onComponentCreated(page: IModulePage?) {
        if (page == null || page.getComponent() == null) return
        // Locks on this module, the same object that onComponentDestroy locks.
        synchronized(this) {
            val component = page.getComponent()
            val componentClass = component!!.javaClass
            val canonicalName = componentClass.canonicalName
            // A page whose class was never registered here is ignored: the count does not change
            // and onPageCreate is not called.
            if (componentSet.contains(canonicalName)) {
                // Only the 0 to 1 transition starts the module, and startModule runs after
                // prepareModule, so onFirstStart always comes before the first onStart.
                if (componentCount == 0) {
                    if (!isInit) prepareModule()
                    startModule()
                }

                componentCount++

                onPageCreate(page)
                Logger.log("yz_modular",
                        "Module[" + this.javaClass.simpleName + "] Component:" +
                                componentClass.simpleName + " create, components stack: " + componentCount)
            }
        }
    }

    protected open fun onPageCreate(page: IModulePage?) {

    }

    internal fun onComponentDestroy(page: IModulePage?) {
        if (page == null || page.getComponent() == null) return
        synchronized(this) {
            val component = page.getComponent()
            val componentClass = component!!.javaClass
            val canonicalName = componentClass.canonicalName
            if (componentSet.contains(canonicalName)) {
                // Decrements only for registered classes, mirroring the increment in
                // onComponentCreated.
                componentCount--

                if (componentCount == 0) {
                    stopModule()
                }
            }
            // Runs whether or not the class is registered, and after onStop when this page was the
            // last one.
            onPageDestroy(page)
            Logger.log("yz_modular",
                    "Module[" + this.javaClass.simpleName + "] Component: " +
                            componentClass.simpleName + " destroyed, components stack: " + componentCount)
        }
    }

    protected open fun onPageDestroy(page: IModulePage?) {

    }

    protected open fun onStart() {

    }

    protected open fun onFirstStart() {

    }

    protected open fun onStop() {

    }

    protected open fun onDestroy() {

    }

    /**
     * Rejects a null fetcher with IllegalArgumentException; a second registration for the same
     * serviceClass replaces the first in the registry map.
     */
    protected fun <T> registerBusinessService(
            serviceClass: Class<T>, serviceFetcher: ServiceFetcher<T>?) {
        if (serviceFetcher == null) {
            throw IllegalArgumentException("ServiceFetcher must not be null.")
        }
        BusinessServiceRegistry.registerService(serviceClass, serviceFetcher)
    }

    /**
     * ModularManage also calls this when a page's annotation names this module, so later events
     * for that class are matched directly.
     */
    fun registerComponent(clazz: Class<*>) {
        Logger.log("yz_modular",
                "Component " + clazz.simpleName + " register into Module: " +
                        this.javaClass.simpleName)
        componentSet.add(clazz.canonicalName)
    }

    internal fun startModule() {
        onStart()
        ModularManage.getInstance().notifyModuleStart(this)
    }

    internal fun stopModule() {
        onStop()
        ModularManage.getInstance().notifyModuleStop(this)
    }

    internal fun uninstallModule() {
        onDestroy()
        ModularManage.getInstance().notifyModuleUninstall(this)
    }

}
