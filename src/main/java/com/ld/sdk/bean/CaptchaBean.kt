package com.ld.sdk.bean

/**
 * A captcha the server asks for; the SDK only hands it to the captcha dialog.
 */
class CaptchaBean
