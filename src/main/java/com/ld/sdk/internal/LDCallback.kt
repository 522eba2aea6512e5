/*
 * One-method callback that takes a result or an error; as a fun interface it accepts a Kotlin
 * lambda.
 */
package com.ld.sdk.internal

fun interface LDCallback<T> {
    fun done(t: T?, e: LDException?)
}
