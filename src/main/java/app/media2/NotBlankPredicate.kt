/*
 * Tells whether a string has any non-whitespace character; NOT_BLANK is one shared instance.
 */
package app.media2

import kotlin.jvm.functions.Function1

class NotBlankPredicate : Function1<String, Boolean> {
    companion object {
        @JvmField
        val NOT_BLANK: NotBlankPredicate = NotBlankPredicate()
    }

    override fun invoke(p0: String): Boolean {
        return !p0.isBlank()
    }
}
