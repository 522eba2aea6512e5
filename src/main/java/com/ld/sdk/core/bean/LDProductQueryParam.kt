package com.ld.sdk.core.bean

/**
 * A query for the game's products.
 */
class LDProductQueryParam
