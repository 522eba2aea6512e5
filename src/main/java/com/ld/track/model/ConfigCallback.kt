package com.ld.track.model

import com.ld.sdk.internal.LDApiCallback
import com.ld.sdk.internal.LDException
import com.ld.sdk.internal.LDQueryCallback
import com.ld.sdk.util.LDUtil
import com.ld.track.LDEventConfig

class ConfigCallback(private val callback: LDQueryCallback<List<LDEventConfig>>?) : LDApiCallback() {

    override fun done(o: Any?, e: LDException?) {
        // Gson reads the data as plain maps: they are turned into LDEventConfig here. A null result
        // is passed on as null.
        deliver(o?.let { LDUtil.toBeanList<LDEventConfig>(LDUtil.toJson(it)) }, e)
    }

    fun deliver(list: List<LDEventConfig>?, e: LDException?) {
        callback?.done(list, e)
    }
}
