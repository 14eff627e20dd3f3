/*
 * Trims one catalogue's stored data or labels a UI node for it, depending on which constructor
 * built it. The three-argument constructor builds a function that takes a SQLiteDatabase. It
 * deletes a size-capped batch of rows and up to 200 matches, then drops the catalogue's group
 * order once both tables are empty for it. The two-argument constructor builds a function that
 * sets accessibility semantics with a click action. onRow runs for every row read, once more after
 * trimming, and as the click handler.
 */
package app.media2

import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.traversalIndex
internal class CacheTrimmer private constructor(
    private val kind: Int,
    val catalogue: String,
    private val onRow: () -> Unit,
) : (Any?) -> Any? {
    constructor(catalogue: String, groupOrder: GroupOrderStore, onRow: () -> Unit) : this(
        0, catalogue, onRow,
    )

    constructor(catalogue: String, onRow: () -> Unit) : this(
        1, catalogue, onRow,
    )

    /**
     * The argument must be the type its kind expects, or the cast throws ClassCastException, and
     * both branches return Unit.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
                0 -> { value as SQLiteDatabase
                    val selected = value.rawQuery(
                        "SELECT rowid,length(payload) FROM rows WHERE catalogue=? LIMIT 32",
                        arrayOf(catalogue),
                    ).use { cursor ->
                        buildList<Long> {
                            // Running payload total of the rowids kept so far.
                            var retained = 0L
                            while (cursor.moveToNext()) {
                                onRow()
                                val length = cursor.getLong(1)
                                // Stop once the batch would exceed 512 KiB of payload.
                                if (isNotEmpty() && retained + length > 524288L) break
                                // The first row is always kept, even if it alone exceeds the cap.
                                // With lengths 300000 and 300000, the second gives 600000 >
                                // 524288, so only one row is deleted.
                                add(cursor.getLong(0))
                                retained += length
                            }
                        }
                    }
                    selected.forEach { id ->
                        value.delete("rows", "rowid=?", arrayOf(id.toString()))
                    }
                    // Matches are trimmed at most 200 per call, however many rows were deleted.
                    value.execSQL(
                        "DELETE FROM matches WHERE rowid IN (SELECT rowid FROM matches WHERE catalogue=? LIMIT 200)",
                        arrayOf(catalogue),
                    )
                    val hasRows = value.rawQuery(
                        "SELECT 1 FROM rows WHERE catalogue=? LIMIT 1", arrayOf(catalogue),
                    ).use { it.moveToFirst() }
                    // Group order is cleared only when the catalogue has neither rows nor matches
                    // left.
                    if (!hasRows) {
                        val hasMatches = value.rawQuery(
                            "SELECT 1 FROM matches WHERE catalogue=? LIMIT 1", arrayOf(catalogue),
                        ).use { it.moveToFirst() }
                        if (!hasMatches) {
                            GroupOrderStore.clearCatalogue(value, catalogue)
                        }
                    }
                    onRow()
                    Unit
                }
                else -> { value as SemanticsPropertyReceiver
                    // Sets traversal order, uses the catalogue text as the description, and routes
                    // clicks to onRow through DelegatingAction.
                    value.traversalIndex = 1.0f
                    value.contentDescription = catalogue
                    @Suppress("UNCHECKED_CAST")
                    value.onClick(action = DelegatingAction(onRow, 21) as () -> Boolean)
                    Unit
                }
            }
}
