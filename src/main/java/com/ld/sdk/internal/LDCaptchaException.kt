/*
 * Carries the server's captcha along with its message and reports ERROR_CAPTCHA's code, 1001, as
 * its error code.
 */
package com.ld.sdk.internal

import com.ld.sdk.bean.CaptchaBean
import com.ld.sdk.net.LDApiCode

class LDCaptchaException(val captchaBean: CaptchaBean, message: String?) : LDException(message) {
    override fun getErrorCode(): Int = LDApiCode.ERROR_CAPTCHA.code
}
