/*
 * Checks two kinds of LDCache with the same helper steps. saveBoth stores an object and a list and
 * reads them back, and clearOneThenAll removes one key and then everything. The cache from
 * LDCache.getInstance treats an entry older than the age passed to load as missing. LDPrefCache
 * ignores that age, and clearing it also resets LDPreference's values.
 */
package com.ld.sdk.cache

import com.google.gson.reflect.TypeToken
import com.ld.sdk.LDSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LDCacheTest {
    data class Item(val name: String, val n: Int)

    /**
     * A TypeToken subclass keeps List<Item> as a full generic Type for loadList, which a plain
     * class literal cannot carry.
     */
    private val listType = object : TypeToken<List<Item>>() {}.type

    @Before
    fun setUp() {
        LDSdk.init(RuntimeEnvironment.getApplication())
    }

    private fun saveBoth(cache: LDCache) {
        cache.save("one", Item("a", 1))
        cache.saveList("list", listOf(Item("b", 2), Item("c", 3)))
        assertEquals(Item("a", 1), cache.load("one", 60_000, Item::class.java))
        assertEquals(listOf(Item("b", 2), Item("c", 3)), cache.loadList<List<Item>>("list", 60_000, listType))
        // A key that was never saved loads as null rather than failing.
        assertNull(cache.load("missing", 60_000, Item::class.java))
    }

    private fun clearOneThenAll(cache: LDCache) {
        cache.clear("one")
        assertNull(cache.load("one", 60_000, Item::class.java))
        // Clearing one key leaves the other in place: the list still holds its two items.
        assertEquals(2, cache.loadList<List<Item>>("list", 60_000, listType)!!.size)
        cache.clearAll()
        assertNull(cache.loadList<List<Item>>("list", 60_000, listType))
    }

    @Test
    fun fileCacheSavesLoadsExpiresAndClears() {
        val cache = LDCache.getInstance()
        saveBoth(cache)
        Thread.sleep(30)
        // The entry was saved more than 30 ms ago, which is older than the 10 ms allowed, so the
        // file cache reports it as missing.
        assertNull(cache.load("one", 10, Item::class.java))
        clearOneThenAll(cache)
    }

    @Test
    fun prefCacheKeepsEntriesWithoutExpiryAndSharesTheFileWithLDPreference() {
        val cache = LDPrefCache()
        saveBoth(cache)
        Thread.sleep(30)
        // The same 30 ms wait and 10 ms age, yet the entry comes back, because this cache does not
        // expire entries.
        assertEquals(Item("a", 1), cache.load("one", 10, Item::class.java))
        LDPreference.floatXPosition = 12
        LDPreference.floatYPosition = 34
        assertEquals(12 to 34, LDPreference.floatXPosition to LDPreference.floatYPosition)
        clearOneThenAll(cache)
        // After clearAll the position reads -1, so clearAll also emptied the entries LDPreference
        // keeps.
        assertEquals(-1, LDPreference.floatXPosition)
    }
}
