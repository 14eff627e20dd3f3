/*
 * Function objects that test whether an item is a String or a Boolean, shared as two constants.
 */
package app.media2

private class TypeCheckPredicate private constructor(private val kind: Int) : (Any?) -> Any {

    override fun invoke(item: Any?): Any {
        return when (kind) {
            // The check returns a boxed Boolean typed as Any, and a null item fails both checks.
            0 -> item is String
            else -> item is Boolean
        }
    }

    companion object {
        @JvmField
        val IS_STRING = TypeCheckPredicate(0)

        @JvmField
        val IS_BOOLEAN = TypeCheckPredicate(1)
    }
}
