/*
 * Describes a patch and an earlier usable patch version, each with an MD5; every field defaults to
 * 0 or null.
 */
package com.ld.sdk.core.bean

data class LDPatchInfo(
    val patchVersion: Int = 0,
    val downloadUrl: String? = null,
    val md5: String? = null,
    val preUsablePatchVersion: Int = 0,
    val preUsablePatchMd5: String? = null,
)
