/*
 * Single shared dispatcher. invokeMethod takes a module, a method name and any arguments, and
 * always returns null without reading them.
 */
package com.ld.sdk.protocol

/**
 * Calls into optional SDK modules by name. No module (such as "ld_module_autotrack") ships in
 * this build, so every call gets null, which callers read as false or empty.
 */
class LDProtocolManager private constructor() {

    fun invokeMethod(module: String, method: String, vararg args: Any?): Any? = null

    companion object {
        private val instance = LDProtocolManager()

        @JvmStatic
        fun getInstance(): LDProtocolManager = instance
    }
}
