/*
 * Turns server text into colours and numbers without throwing, falling back to black or 0.
 */
package utils

import android.graphics.Color

object PriceUtils {
    /** A colour text that does not parse gives black. */
    fun parseColor(color: String): Int = try {
        Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        Color.BLACK
    }

    /** A missing or unparsable number counts as 0. */
    fun toDouble(value: String?): Double = value?.toDoubleOrNull() ?: 0.0

    /**
     * For example, "12.5" gives 12.5, and "abc" or null gives 0.0.
     */
    fun toAmount(value: String?): Double = toDouble(value)

    /**
     * A null count gives 0.0.
     */
    fun toAmount(value: Int?): Double = (value ?: 0).toDouble()
}
