/*
 * Declares typed save and load operations for caches and lazily hands out one shared, file-backed
 * instance.
 */
package com.ld.sdk.cache

import java.lang.reflect.Type

abstract class LDCache : ICache {
    abstract fun <T : Any> load(key: String, maxAge: Long, cls: Class<T>): T?
    abstract fun <T> loadList(key: String, maxAge: Long, typeOfT: Type): T?
    abstract fun <T> save(key: String, o: T)
    abstract fun <T> saveList(key: String, entity: List<T>)
    companion object {
        @Volatile
        private var mCache: LDCache? = null

        @JvmStatic
        fun getInstance(): LDCache {
            // Double-checked locking: the volatile field lets later calls skip the lock, and the
            // re-check inside it stops two threads from both creating a cache.
            if (mCache == null) {
                synchronized(LDCache::class.java) {
                    if (mCache == null || getInstance() == null) {
                        mCache = LDFileCache()
                    }
                }
            }
            return mCache!!
        }
    }
}
