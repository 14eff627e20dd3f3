/*
 * Orders SortRow entries. In case-insensitive mode it compares by position first, then by the
 * label lowercased with Locale.ROOT, and the exact label breaks any ties that remain.
 */
package app.media2

import java.util.Locale

class FileEntryComparator(
    private val caseInsensitive: Boolean,
) : Comparator<SortRow> {
    override fun compare(left: SortRow, right: SortRow): Int {
        val leftName = left.label
        val leftPosition = left.position
        val rightName = right.label
        val rightPosition = right.position
        if (caseInsensitive) {
            // A null position counts as Long.MAX_VALUE, so rows without a position sort after
            // those that have one.
            val positionComparison = (leftPosition ?: Long.MAX_VALUE).compareTo(rightPosition ?: Long.MAX_VALUE)

            if (positionComparison != 0) {
                return positionComparison
            }

            val foldedComparison = leftName.lowercase(Locale.ROOT).compareTo(rightName.lowercase(Locale.ROOT))
            if (foldedComparison != 0) {
                return foldedComparison
            }
        }
        return leftName.compareTo(rightName)
    }
}
