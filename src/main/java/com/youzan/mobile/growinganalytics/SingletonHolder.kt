/*
 * Lazily builds one T from the argument of the first getOrCreate call, using double-checked
 * locking on a volatile field. Arguments of later calls are ignored.
 */
package com.youzan.mobile.growinganalytics

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var value: T? = null

    fun getOrCreate(arg: A): T {
        val existing = value
        if (existing != null) {
            return existing
        }

        return synchronized(this) {
            val existingUnderLock = value
            if (existingUnderLock != null) {
                existingUnderLock
            } else {
                val created = creator!!(arg)
                value = created
                // Clearing creator drops the holder's reference to the lambda and anything it
                // captured; value is already set, so creator is never called again.
                creator = null
                created
            }
        }
    }
}
