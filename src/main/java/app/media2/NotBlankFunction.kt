/*
 * Predicate that is true for any string holding a non-whitespace character; NOT_BLANK is one
 * shared instance.
 */
package app.media2

class NotBlankFunction : Function1<String, Boolean> {
    override fun invoke(value: String): Boolean {
        return value.isNotBlank()
    }
    companion object {
        val NOT_BLANK: NotBlankFunction = NotBlankFunction()
    }
}
