/*
 * Predicate that is true for any non-empty string.
 */
package app.media2

internal object NotEmptyPredicate : (String) -> Boolean {
    override fun invoke(value: String): Boolean = value.isNotEmpty()
}
