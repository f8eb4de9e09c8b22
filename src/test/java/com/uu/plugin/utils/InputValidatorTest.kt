/*
 * Checks each rule of InputValidator just below, at and just above its bounds, always passing
 * false as the second argument.
 */
package com.uu.plugin.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The input rules of the login screens, at their edges. */
@RunWith(RobolectricTestRunner::class)
class InputValidatorTest {
    /**
     * Strings of 0, 7, 8, 16 and 17 letters, so the expected list reads: empty, one short,
     * shortest, longest, one too long.
     */
    private fun lengths(rule: (String) -> Boolean) = listOf(0, 7, 8, 16, 17).map { rule("a".repeat(it)) }

    @Test
    fun accountLoginNameAndPasswordTakeEightToSixteenCharacters() {
        val edges = listOf(false, false, true, true, false)
        assertEquals(edges, lengths { InputValidator.isValidPassword(it, false) })
        assertEquals(edges, lengths { InputValidator.isValidAccount(it, false) })
        assertEquals(edges, lengths { InputValidator.isValidLoginName(it, false) })
        // An eleven-digit phone number is also accepted as a login name.
        assertEquals(true, InputValidator.isValidLoginName("13800000001", false))
    }

    @Test
    fun aPhoneIsElevenCharactersFromOneAndACodeFour() {
        assertEquals(listOf(true, false, false, false),
            listOf("13800000001", "23800000001", "1380000000", "138000000011").map { InputValidator.isValidPhone(it, false) })
        assertEquals(listOf(false, false, true, false),
            listOf("", "123", "1234", "12345").map { InputValidator.isValidCode(it, false) })
    }
}
