package com.ld.track.model

import com.ld.sdk.internal.LDApiCallback
import com.ld.sdk.internal.LDException
import com.ld.sdk.internal.LDQueryCallback
import com.ld.track.LDEventConfig

class ConfigCallback(private val callback: LDQueryCallback<List<LDEventConfig>>?) : LDApiCallback() {

    override fun done(o: Any?, e: LDException?) {
        // At runtime only the List type is checked, not its elements, and a null result is passed
        // on as null.
        @Suppress("UNCHECKED_CAST")
        deliver(o as List<LDEventConfig>?, e)
    }

    fun deliver(list: List<LDEventConfig>?, e: LDException?) {
        callback?.done(list, e)
    }
}
