package com.dornevik.print.wscprint.cache

/** A small least-recently-used map: past [maxSize] entries, the one used longest ago goes. */
class LRUCache<K, V> private constructor(private val maxSize: Int) {
    private val map = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
    }

    @Synchronized
    fun get(key: K): V? = map[key]

    @Synchronized
    fun put(key: K, value: V) {
        map[key] = value
    }

    @Synchronized
    fun remove(key: K): V? = map.remove(key)

    companion object {
        @JvmStatic
        fun <K, V> newInstance(maxSize: Int): LRUCache<K, V> = LRUCache(maxSize)
    }
}
