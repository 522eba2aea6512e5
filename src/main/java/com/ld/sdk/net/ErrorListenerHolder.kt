/*
 * Holds one shared, nullable AnalyticsConfig in a mutable field; it is null until something sets
 * it.
 */
package com.ld.sdk.net

/**
 * The host's listeners for account errors (frozen, token expired, cooling-off).
 */
object ErrorListenerHolder {
    var config: AnalyticsConfig? = null
}
