package io.sentry.android.replay.util

/**
 * A text layout as a newer Sentry replay reads it (8.12.0's TextLayout has other members): a line's
 * left and right, top and bottom, the line count, and the dominant text colour.
 */
interface i_2 {
    fun v(i: Int): Float
    fun q(i: Int): Float
    fun h(i: Int): Int
    fun l(i: Int): Int
    fun p(): Int
    fun s(): Int?
}
