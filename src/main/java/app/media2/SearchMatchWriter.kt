/*
 * Runs one search over a catalogue stage within a database callback. It scans the stage's run-0
 * rows by rank, reads and decrypts each row's label, and stores the rows containing the needle in
 * matches. It then logs the search with its match count and prunes older searches. onRowRead and
 * onComplete report progress to the caller.
 */
package app.media2

import android.database.sqlite.SQLiteDatabase

class SearchMatchWriter(private val catalogue: String, private val stage: Int, private val onComplete: () -> Unit, private val query: String, private val onRowRead: () -> Unit, private val rowMatcher: CategoryDatabase, private val needle: String) : (SQLiteDatabase) -> Long {
    override fun invoke(db: SQLiteDatabase): Long {
        // Payloads longer than 262144 come back as NULL
        val matches = db.rawQuery(
            "SELECT rank,token,CASE WHEN length(payload)<=262144" +
                " THEN payload ELSE NULL END FROM rows WHERE catalogue=? AND stage=? AND run=0 ORDER BY rank",
            arrayOf(catalogue, stage.toString())
        ).use { c ->
            var n = 0L
            while (c.moveToNext()) {
                // Called once per scanned row, and readLabel receives it as well.
                onRowRead()
                val key = CategoryDatabase.catalogueKey(catalogue, c.getString(1))
                // The decryption key comes from catalogueKey, built from the catalogue and this
                // row's token.
                val label = rowMatcher.decrypt(key, rowMatcher.readLabel(c, "rows", "catalogue=? AND token=?", arrayOf(catalogue, c.getString(1)), onRowRead))
                // The match is a case-insensitive substring test, so an empty needle matches every
                // row.
                if (label.contains(needle, ignoreCase = true)) {
                    // Stores the match's position n, counting from 0, together with the row's
                    // rank.
                    db.execSQL("INSERT INTO matches VALUES(?,?,?,?)", arrayOf(catalogue, query, n, c.getLong(0)))
                    n++
                }
            }
            n
        }
        // Runs after the scan finishes and before the search itself is recorded.
        onComplete()
        db.execSQL("INSERT INTO searches VALUES(?,?,?,?)", arrayOf(catalogue, query, matches, System.currentTimeMillis()))
        // Keep only the three newest other searches of this catalogue
        db.rawQuery(
            "SELECT query FROM searches WHERE catalogue=? AND query<>?" +
                " ORDER BY created DESC,query DESC LIMIT -1 OFFSET 3",
            arrayOf(catalogue, query)
        ).use { c ->
            while (c.moveToNext()) {
                // Each query past the three newest has its matches deleted first and then its
                // searches entry.
                val key = arrayOf(catalogue, c.getString(0))
                db.delete("matches", "catalogue=? AND query=?", key)
                db.delete("searches", "catalogue=? AND query=?", arrayOf(catalogue, key[1]))
            }
        }
        // Returns the number of matching rows.
        return matches
    }
}
