/*
 * Carries a login outcome between Android components as a Parcelable.
 */
package com.ld.sdk.core.bean

import android.os.Parcel
import android.os.Parcelable

data class LDLoginResult(
    val token: String? = "",
    val userId: String? = "",
    val userName: String? = "",
    val userAvatar: String? = "",
    val requestCode: Int = 1
) : Parcelable {
    /**
     * Reads fields back in write order: token, userId, userName, userAvatar, requestCode.
     * readString may return null, which is why the strings are nullable.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(token)
        writeString(userId)
        writeString(userName)
        writeString(userAvatar)
        writeInt(requestCode)
    }

    override fun describeContents(): Int {
        // Zero means no file descriptors are written.
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LDLoginResult> = object : Parcelable.Creator<LDLoginResult> {
            override fun createFromParcel(source: Parcel): LDLoginResult {
                return LDLoginResult(source)
            }

            override fun newArray(size: Int): Array<LDLoginResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
