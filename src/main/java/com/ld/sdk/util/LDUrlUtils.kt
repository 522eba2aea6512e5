package com.ld.sdk.util

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** The URL with the characters a request may not carry percent-encoded. */
fun encodeUrl(url: String): String = url.toHttpUrlOrNull()?.toString() ?: url
