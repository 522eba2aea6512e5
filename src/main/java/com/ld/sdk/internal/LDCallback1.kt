/*
 * One-method callback with a single result and no error parameter; as a fun interface it accepts a
 * lambda.
 */
package com.ld.sdk.internal

fun interface LDCallback1<T> {
    fun done(t: T)
}
