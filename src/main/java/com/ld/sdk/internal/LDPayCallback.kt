/*
 * Receives the outcome of a charge: a cancel, an LDException, or success with orderId and
 * cpOrderId.
 */
package com.ld.sdk.internal

interface LDPayCallback {
    fun onCancel()

    fun onError(e: LDException)

    fun onSuccess(orderId: String?, cpOrderId: String?)
}
