/*
 * Serves as the process-wide registry of modules and the entry point for page lifecycle events.
 * The host calls onActivityCreate/Destroy or onFragmentCreate/Destroy, and each page is wrapped as
 * an IModulePage. The page is matched to the first installed module that registered its class, or
 * else to the installed module named by its ModuleComponent or ModulePath annotation, and the
 * event goes to that module's counter. Modules are created by reflection in installModule and
 * stored by class in insertion order. They report their lifecycle back through the notify methods,
 * which pass it on to every registered ModuleLifecycleCallback.
 */
package com.youzan.mobile.modular

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import com.youzan.mobile.modular.annotation.ModuleComponent
import com.youzan.mobile.modular.annotation.ModulePath
import com.youzan.mobile.modular.internal.Logger

class ModularManage private constructor() {

    private val componentInstances = LinkedHashMap<Class<*>, Any>()

    /**
     * Installed modules are keyed by their class; because it is a LinkedHashMap, findModuleForPage
     * checks them in install order.
     */
    private val modules = LinkedHashMap<Class<*>, BaseModule>()

    /**
     * Listeners called by every notify method in insertion order; because it is a set, the same
     * callback object is held only once.
     */
    private val lifecycleCallbacks: MutableSet<ModuleLifecycleCallback> = LinkedHashSet()

    /**
     * A null activity is still wrapped; handlePageCreate then drops it because its component is
     * null.
     */
    fun onActivityCreate(activity: Activity?) {
        handlePageCreate(ActivityPageWrapper(activity))
    }

    private fun handlePageCreate(page: IModulePage?) {
        if (page != null && page.getComponent() != null) {
            createPageComponent(page)
            Logger.log(TAG, "Page " + page.getComponent()!!.javaClass.canonicalName + " create.")
        }
    }

    private fun handlePageDestroy(page: IModulePage?) {
        if (page != null && page.getComponent() != null) {
            destroyPageComponent(page)
            Logger.log(TAG, "Page " + page.getComponent()!!.javaClass.canonicalName + " destroy.")
        }
    }

    fun onActivityDestroy(activity: Activity?) {
        handlePageDestroy(ActivityPageWrapper(activity))
    }

    fun onFragmentDestroy(fragment: Fragment?) {
        handlePageDestroy(FragmentPageWrapper(fragment))
    }

    fun onFragmentCreate(fragment: Fragment?) {
        handlePageCreate(FragmentPageWrapper(fragment))
    }

    /**
     * Scans the installed modules in order, so when two modules registered the same page class,
     * the one installed first wins. Returns null for a null page or when no module claims the
     * class.
     */
    private fun findModuleForPage(page: IModulePage?): BaseModule? {
        var module: BaseModule? = null
        val component: Any? = page?.getComponent()
        val componentClass: Class<*>? = component?.javaClass
        if (componentClass != null) {
            val moduleSet = modules.entries
            for ((_, value) in moduleSet) {
                if (value.hasComponent(componentClass)) {
                    module = value
                    Logger.log(TAG,
                            "Page " + componentClass.canonicalName + " found in module " + value.javaClass.canonicalName)
                    break
                }
            }
            if (module == null) {
                Logger.log(TAG,
                        "Page " + componentClass.canonicalName + " not found in any module")
            }
        }

        return module
    }

    private fun createPageComponent(page: IModulePage?) {
        if (page == null || page.getComponent() == null) return
        val component = page.getComponent()
        var module = findModuleForPage(page)
        val componentClass = component!!.javaClass
        if (module == null) {
            Logger.log(TAG,
                    "Page " + component.javaClass.canonicalName + " module not found")
            // 未找到时，通过页面上的注解查找所属模块
            var moduleClass: Class<*>? = null
            // ModuleComponent takes precedence; if a class carries both annotations, ModulePath is
            // never read.
            if (componentClass.isAnnotationPresent(ModuleComponent::class.java)) {
                moduleClass = componentClass.getAnnotation<ModuleComponent>(
                        ModuleComponent::class.java).value.java
            } else if (componentClass.isAnnotationPresent(ModulePath::class.java)) {
                try {
                    // ModulePath holds a class name that is loaded with Class.forName; if loading
                    // throws, the exception is swallowed and the page stays without a module.
                    val clazz = Class.forName(
                            componentClass.getAnnotation<ModulePath>(ModulePath::class.java).value)

                    moduleClass = clazz
                } catch (ex: java.lang.Exception) {
                }

            }
            if (moduleClass != null) {
                // The annotation only helps if that module class is already installed; getModule
                // looks it up but never creates it.
                module = getModule(moduleClass)

                if (module != null && !module.hasComponent(componentClass)) {
                    // After this registration, later events for this class are found by
                    // findModuleForPage without reading the annotations again.
                    module.registerComponent(componentClass)
                }
            }

        }

        // A page with no owning module gets no further handling beyond the log lines.
        module?.onComponentCreated(page)
    }

    private fun destroyPageComponent(page: IModulePage?) {
        if (page == null || page.getComponent() == null) return
        val component = page.getComponent()
        // Uses the same lookup as createPageComponent but never registers the class, so an
        // annotated page reaches its module only if the class is already registered there.
        var module = findModuleForPage(page)
        val componentClass = component!!.javaClass
        if (module == null) {
            // 未找到时，通过页面上的注解查找所属模块
            var moduleClass: Class<*>? = null
            if (componentClass.isAnnotationPresent(ModuleComponent::class.java)) {
                moduleClass = componentClass.getAnnotation<ModuleComponent>(
                        ModuleComponent::class.java).value.java
            } else if (componentClass.isAnnotationPresent(ModulePath::class.java)) {
                try {
                    val clazz = Class.forName(
                            componentClass.getAnnotation<ModulePath>(ModulePath::class.java).value)

                    moduleClass = clazz
                } catch (ex: java.lang.Exception) {
                }

            }
            if (moduleClass != null) {
                module = getModule(moduleClass)
            }
        }

        // The hasComponent check stops the event from reaching a module found only through an
        // annotation that never registered this class.
        if (module != null && module.hasComponent(componentClass)) {
            module.onComponentDestroy(page)
        }
    }


    /**
     * Each notify method calls its callbacks synchronously on the caller's thread. Start,
     * first-start and stop notifications arrive while the module's monitor is held, and install
     * and uninstall notifications arrive while the manager's monitor is held.
     */
    internal fun notifyModuleInstall(module: BaseModule?) {
        for (lifecycleCallback in lifecycleCallbacks) {
            lifecycleCallback.onModuleInstall(module)
        }
    }

    internal fun notifyModuleFirstStart(module: BaseModule?) {
        for (lifecycleCallback in lifecycleCallbacks) {
            lifecycleCallback.onModuleFirstStart(module)
        }
    }

    internal fun notifyModuleStart(module: BaseModule?) {
        for (lifecycleCallback in lifecycleCallbacks) {
            lifecycleCallback.onModuleStart(module)
        }
    }

    internal fun notifyModuleStop(module: BaseModule?) {
        for (lifecycleCallback in lifecycleCallbacks) {
            lifecycleCallback.onModuleStop(module)
        }
    }

    internal fun notifyModuleUninstall(module: BaseModule?) {
        for (lifecycleCallback in lifecycleCallbacks) {
            lifecycleCallback.onModuleUninstall(module)
        }
    }

    /**
     * A null or unknown class returns null.
     */
    private fun getModule(clazz: Class<*>?): BaseModule? {
        return modules[clazz]
    }

    @Synchronized
    private fun createModule(clazz: Class<*>, replace: Boolean) {
        if (modules.containsKey(clazz)) {
            if (replace) {
                val oldInstance = modules[clazz]
                if (oldInstance != null) {
                    Logger.log(TAG, "Remove old instance " + oldInstance.javaClass.simpleName + ".")
                    // The old instance is uninstalled (onDestroy, then the uninstall callbacks)
                    // before it is removed from the map.
                    oldInstance.uninstallModule()
                    modules.remove(clazz)
                }
            } else {
                // Without replace, an already installed class keeps its instance and no new one is
                // built.
                return
            }
        }
        var module: BaseModule? = null
        try {
            // newInstance needs a public no-argument constructor. On any failure the error is
            // logged and nothing is stored; with replace set, the old instance has already been
            // uninstalled and removed by this point.
            val moduleObj = clazz.newInstance()
            if (moduleObj is BaseModule) {
                module = moduleObj
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Create " + clazz.simpleName + " Module Failed with " + e.message)
        }

        if (module != null) {
            // The module is placed in the map before onCreate and the install callbacks run.
            modules[clazz] = module
            module.installModule()
            Logger.log(TAG, clazz.simpleName + " Module installed.")
        }
    }

    /**
     * Returns the manager, so installs can be chained.
     */
    fun <T : BaseModule> installModule(moduleCls: Class<T>): ModularManage {
        return installModuleOrReplace(moduleCls, false)
    }

    fun <T : BaseModule> installModuleOrReplace(moduleCls: Class<T>, replace: Boolean): ModularManage {
        createModule(moduleCls, replace)
        return this
    }

    /**
     * The holder builds the manager on first use of getInstance, and JVM class initialisation
     * ensures that happens only once.
     */
    private object ModularInstanceHolder {
        val manager = ModularManage()
    }

    companion object {

        private const val TAG = "yz_modular"

        private var enabled = true

        @JvmStatic
        fun getInstance() = ModularManage.ModularInstanceHolder.manager

        fun isEnabled(): Boolean {
            return enabled
        }

    }

    /**
     * Each wrapper returns the page it was given, so a null page yields a null component, which
     * every entry point treats as nothing to do.
     */
    private class FragmentPageWrapper(private val fragment: Fragment?) : IModulePage {
        override fun getComponent(): Any? {
            return fragment
        }

    }

    private class ViewPageWrapper : IModulePage {
        private var view: View? = null

        override fun getComponent(): Any? {
            return view
        }
    }

    private class ActivityPageWrapper(private val activity: Activity?) : IModulePage {
        override fun getComponent(): Any? {
            return activity
        }
    }
}
