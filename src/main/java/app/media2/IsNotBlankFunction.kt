/*
 * Predicate that is true for any string holding a non-whitespace character.
 */
package app.media2

internal object IsNotBlankFunction : Function1<String, Boolean> {
    override fun invoke(value: String): Boolean {
        return !value.isBlank()
    }
}
