package com.ld.sdk.bean

/**
 * The account is in a cooling-off period; the server's reply carries no fields that the SDK reads.
 */
class CoolingOffBean
