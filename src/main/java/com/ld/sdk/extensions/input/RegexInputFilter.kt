/*
 * Strips every regex match (by default line breaks, tabs and spaces) from entered text. Returning
 * null keeps the input unchanged when nothing matched or no regex is set.
 */
package com.ld.sdk.extensions.input

import android.text.InputFilter
import android.text.Spanned

class RegexInputFilter(
    private val regex: Regex? = Regex("[\\n\\r\\t ]"),
) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        val r = regex ?: return null
        val sub = source.subSequence(start, end).toString()
        val replaced = r.replace(sub, "")
        return if (replaced.length != sub.length) replaced else null
    }
}
