package com.ld.sdk.internal

/**
 * The user has not signed in to the channel.
 */
class LDNotLoginException(message: String? = "not signed in") : LDException(message)
