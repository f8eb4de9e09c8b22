/*
 * Checks how toSignedParams builds the string to sign from an object's fields plus the game's
 * sign, and how maskPhone hides the middle of a phone number.
 */
package com.uu.plugin.utils

import com.uu.plugin.config.AppConfig
import com.uu.plugin.entity.GameConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextFormatterTest {

    /**
     * Declared b, a, c with c null, so the expected string proves the fields are sorted by name
     * and that null is written as an empty value.
     */
    class Body {
        var b: String? = "2"
        var a: String? = "1"
        var c: String? = null
    }

    @Test
    fun signStringSortsFieldsAndEndsWithTheGameSign() {
        AppConfig.gameConfig = GameConfig().apply { UUSign = "SIGN" }
        assertEquals("a=1&b=2&c=&SIGN", TextFormatter.toSignedParams(Body()))
        assertEquals("SIGN", TextFormatter.toSignedParams(null))
    }

    @Test
    fun phoneIsMaskedOnlyWhenLongEnough() {
        assertEquals("138****5678", TextFormatter.maskPhone("13812345678"))
        assertEquals("", TextFormatter.maskPhone("1381234567"))
    }
}
