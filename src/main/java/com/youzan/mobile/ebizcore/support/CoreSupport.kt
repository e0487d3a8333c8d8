/*
 * Keeps a process-wide registry from an interface Class to its implementation, held either as a
 * stored instance or as a provider that is called on lookup. putSupport and addProvider each drop
 * the other map's entry for the same key. getSupport asks a provider first and caches its non-null
 * result. All map access is serialized on one shared lock.
 */
package com.youzan.mobile.ebizcore.support

class CoreSupport {

    companion object {
        private val supports: LinkedHashMap<Class<*>, Any> = LinkedHashMap()
        private val providers: LinkedHashMap<Class<*>, SupportProvider<*>> = LinkedHashMap()
        /**
         * Guards both maps together, so removing a key from one map and adding it to the other
         * happen as one step.
         */
        private val lock = Object()

        @JvmStatic
        fun <SUPPORT : Any, SUPPORTIMPL : SUPPORT> registerProvider(supportCls: Class<SUPPORT>
                                                             , supportImpl: SUPPORTIMPL) {
            // Wraps the fixed instance in a provider, so it evicts any stored instance for the key
            // and is returned through the provider path of getSupport.
            addProvider(supportCls, object : SupportProvider<SUPPORTIMPL> {
                override fun provide(): SUPPORTIMPL {
                    return supportImpl
                }

            })
        }

        @JvmStatic
        fun <SUPPORT : Any, SUPPORTIMPL : SUPPORT> putSupport(supportCls: Class<SUPPORT>
                                                        , support: SUPPORTIMPL) {
            synchronized(lock) {
                supports.put(supportCls, support)
                if (providers.contains(supportCls)) {
                    providers.remove(supportCls)
                }
            }
        }

        @JvmStatic
        fun <SUPPORT, SUPPORTIMPL : SUPPORT> addProvider(supportCls: Class<SUPPORT>
                                                         , provider: SupportProvider<SUPPORTIMPL>) {
            synchronized(lock) {
                providers.put(supportCls, provider)
                if (supports.contains(supportCls)) {
                    supports.remove(supportCls)
                }
            }
        }

        @JvmStatic
        fun <SUPPORT> getSupport(supportCls: Class<SUPPORT>): SUPPORT? {
            synchronized(lock) {
                var support: Any? = if (supports.containsKey(supportCls)) {
                    supports[supportCls]
                } else null
                // A provider wins over a stored instance. It stays registered after the lookup, so
                // every later call invokes provide again and overwrites the cached value.
                if (providers.containsKey(supportCls)) {
                    val provider = providers[supportCls]
                    val v: Any?= provider?.provide()
                    support = v
                    // A null result is not cached, and in that case support is null even if an
                    // instance was stored under the key.
                    if (v != null) {
                        supports.put(supportCls, v!!)
                    }
                }
                // The cast is unchecked and relies on each key having been registered with an
                // implementation of that same type.
                return support as SUPPORT? ?: return null
            }
        }
    }

    interface SupportProvider<SUPPORT> {

        fun provide(): SUPPORT?
    }
}
