/*
 * Checks that the default RegexInputFilter drops spaces, tabs and line breaks from set and
 * inserted text, and that one built with null lets them through.
 */
package com.ld.sdk.extensions.input

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RegexInputFilterTest {
    @Test
    fun stripsWhitespaceTypedOrPasted() {
        val edit = EditText(RuntimeEnvironment.getApplication())
        edit.filters = arrayOf(RegexInputFilter())
        edit.setText("a b\tc")
        edit.text.insert(1, "\r\nx y")
        // "a b\tc" is stored as "abc", and the insert at index 1 adds "xy" after the "a".
        assertEquals("axybc", edit.text.toString())

        edit.filters = arrayOf(RegexInputFilter(null))
        edit.text.append(" z")
        assertEquals("axybc z", edit.text.toString())
    }
}
