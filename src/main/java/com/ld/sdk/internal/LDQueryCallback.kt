/*
 * Same shape as LDCallback, a result or an error in one call, but declared as its own fun
 * interface type.
 */
package com.ld.sdk.internal

fun interface LDQueryCallback<T> {
    fun done(t: T?, e: LDException?)
}
