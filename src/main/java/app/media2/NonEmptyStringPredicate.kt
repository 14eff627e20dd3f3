/*
 * An object predicate that accepts a string only when it has at least one character.
 */
package app.media2

object NonEmptyStringPredicate : (String) -> Boolean {
    override fun invoke(p0: String): Boolean = p0.isNotEmpty()
}
