/*
 * Carries the cooling-off details along with its message and reports ERROR_IN_COOLING_OFF_PERIOD's
 * code, 1004, as its error code.
 */
package com.ld.sdk.internal

import com.ld.sdk.bean.CoolingOffBean
import com.ld.sdk.net.LDApiCode

class LDCoolingOffException(val coolingBean: CoolingOffBean, message: String?) : LDException(message) {
    override fun getErrorCode(): Int = LDApiCode.ERROR_IN_COOLING_OFF_PERIOD.code
}
