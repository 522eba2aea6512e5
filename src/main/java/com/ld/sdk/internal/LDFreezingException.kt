/*
 * LDException for the freezing error that carries a url. Its code comes from getErrorCode, while
 * the inherited code field stays -1.
 */
package com.ld.sdk.internal

import com.ld.sdk.net.LDApiCode

open class LDFreezingException(val url: String, errorMessage: String) : LDException(errorMessage) {
    override fun getErrorCode(): Int = LDApiCode.ERROR_FREEZING.code

    override fun toString(): String {
        return " $message : ${getErrorCode()} , url = $url"
    }

    companion object {
        const val serialVersionUID = 1L
    }
}
