/*
 * Creates objects by class name through one shared instance.
 */
package com.ld.sdk.util

import com.ld.sdk.patch.LDHotfixSession

class LdMgUtil private constructor() {

    /** A new instance of the class, loaded from the patch when one is loaded. */
    fun getClassInstance(className: String): Any? {
        // Uses the patch's class loader when LDHotfixSession holds one, and this class's own
        // loader otherwise.
        val loader = LDHotfixSession.dexClassLoader ?: LdMgUtil::class.java.classLoader
        // The class needs a no-argument constructor; lookup and construction failures surface as
        // reflection exceptions.
        return Class.forName(className, true, loader).getDeclaredConstructor().newInstance()
    }

    companion object {
        private val instance = LdMgUtil()

        @JvmStatic
        fun getInstance(): LdMgUtil = instance
    }
}
