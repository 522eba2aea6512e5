/*
 * Receives the outcome of a sign-in: an error message, a user id with a token, or a logout.
 */
package com.ld.sdk.internal

interface LDLoginCallback {
    fun onError(msg: String?)

    fun onSuccess(userId: String?, token: String?)

    fun onLogout()
}
