/*
 * Maps server codes to names. isSdkError tells whether a code is one of them: 1003 gives true and
 * 200 gives false.
 */
package com.ld.sdk.net

/**
 * Result codes of the LD server that the SDK handles itself.
 */
enum class LDApiCode(val code: Int) {
    ERROR_CAPTCHA(1001),
    ERROR_FREEZING(1002),
    ERROR_TOKEN(1003),
    ERROR_IN_COOLING_OFF_PERIOD(1004);

    companion object {
        fun isSdkError(code: Int): Boolean = entries.any { it.code == code }
    }
}
