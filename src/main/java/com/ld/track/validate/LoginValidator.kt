/*
 * Decides from two user ids alone whether a login should be acted on. For example, ("a", "a")
 * gives false.
 */
package com.ld.track.validate

object LoginValidator {
    /** A login counts when its id is given and is not the one already logged in. */
    @JvmStatic
    fun validate(appUserId: String?, lastAppUserId: String?): Boolean =
        !appUserId.isNullOrBlank() && appUserId != lastAppUserId
}
