/*
 * RuntimeException carrying an integer error code, which is -1 unless the (code, message)
 * constructor sets it or a subclass overrides getErrorCode.
 */
package com.ld.sdk.internal

open class LDException : RuntimeException {
    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(cause: Throwable?) : super(cause)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    /**
     * A null message stays null instead of being formatted.
     */
    constructor(message: String?, vararg args: Any) : this(
        message?.let { String.format(it, *args) },
    )

    constructor(code: Int?, message: String?) : super(message) {
        this.code = code ?: -1
    }

    open fun getErrorCode(): Int = code

    /**
     * For example, message "x" with code 5 gives " x : 5 ".
     */
    override fun toString(): String {
        return " " + message + " : " + code + " "
    }

    var code: Int = -1
    
    companion object {
        const val serialVersionUID = 1L
    }
}
