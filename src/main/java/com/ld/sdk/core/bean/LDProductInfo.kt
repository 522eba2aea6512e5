/*
 * Holds one product's identifiers, name and price, with every value kept as text.
 */
package com.ld.sdk.core.bean

data class LDProductInfo(
    val appProductId: String,
    val productId: String,
    val productName: String,
    val price: String,
    val priceCent: String,
    val priceCurrency: String
)
