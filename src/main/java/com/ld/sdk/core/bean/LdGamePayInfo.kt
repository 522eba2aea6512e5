/*
 * Holds one charge order in public fields; checkError tells whether it can be charged.
 */
package com.ld.sdk.core.bean

class LdGamePayInfo {
    @JvmField
    var cpUserId: String? = null

    @JvmField
    var cpOrderId: String? = null

    @JvmField
    var tradeName: String? = null

    @JvmField
    var productId: String? = null

    @JvmField
    var currencyType: String? = null

    /** Price in cents. */
    @JvmField
    var commodityPrice: Long = 0

    /**
     * The first missing or wrong field, or null when the order can be charged.
     */
    fun checkError(): String? = when {
        // The checks run in this order and stop at the first failure. With both cpUserId and
        // productId empty, only "cpUserId is empty" is returned. tradeName is never checked, so it
        // may stay null.
        cpUserId.isNullOrEmpty() -> "cpUserId is empty"
        cpOrderId.isNullOrEmpty() -> "cpOrderId is empty"
        productId.isNullOrEmpty() -> "productId is empty"
        currencyType.isNullOrEmpty() -> "currencyType is empty"
        commodityPrice <= 0 -> "commodityPrice must be above 0"
        else -> null
    }
}
