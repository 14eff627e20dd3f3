/*
 * Runs one merge pass of an external sort over the rows table, invoked with the database. Runs of
 * the current stage are grouped into batches of batchSize. Each run in a batch gets a cursor, and
 * each cursor's current row waits in a priority queue. The smallest row is written into stage + 1,
 * with the batch index as its run. After all batches, the old stage's rows are deleted and that
 * count is returned.
 */
package app.media2

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.dispatch2.SwitchingInvoker
import java.util.PriorityQueue
import kotlin.jvm.internal.Ref

class CueRowReader(
    private val batchCount: Int,
    private val catalogue: String,
    private val stageCounter: Ref.IntRef,
    private val batchSize: Int,
    private val runCounter: Ref.IntRef,
    private val transaction: () -> Unit,
    private val rowMapper: CategoryDatabase,
    private val cursorFactory: FileEntryComparator,
) : (SQLiteDatabase) -> Int {
    override fun invoke(database: SQLiteDatabase): Int {
        for (batch in 0 until batchCount) {
            // The last batch may be short: with batchSize 4 and 10 runs, batch 2 covers runs 8 and
            // 9 only.
            val runRange =
                batch * batchSize until minOf(runCounter.element, (batch + 1) * batchSize)
            // Payloads over 262144 bytes come back as NULL, and each run is read in rank order.
            val cursors = runRange.map { run ->
                database.rawQuery(
                    "SELECT token,group_token,CASE WHEN length(payload)<=262144 THEN payload ELSE NULL END,position " +
                        "FROM rows WHERE catalogue=? AND stage=? AND run=? ORDER BY rank",
                    arrayOf(catalogue, stageCounter.element.toString(), run.toString()),
                )
            }
            // Merges the sorted runs of this batch into the next stage.
            var position = 0L
            try {
                val heads = PriorityQueue<Head>(SwitchComparator(0, SwitchingInvoker(5, cursorFactory)))
                // A run with no rows adds no head, so empty runs are skipped.
                cursors.indices.forEach { run ->
                    if (cursors[run].moveToFirst()) {
                        heads.add(Head(run, rowMapper.readRow(catalogue, cursors[run], transaction)))
                    }
                }
                while (heads.isNotEmpty()) {
                    transaction()
                    val head = heads.remove()
                    CategoryDatabase.insertRow(
                        database,
                        catalogue,
                        stageCounter.element + 1,
                        batch,
                        position,
                        head.row,
                    )
                    // Only the cursor just consumed advances, so each run holds at most one queued
                    // row at a time.
                    if (cursors[head.cursor].moveToNext()) {
                        heads.add(Head(head.cursor, rowMapper.readRow(catalogue, cursors[head.cursor], transaction)))
                    }
                    // Positions restart at 0 in each batch, since every batch becomes its own run.
                    position += 1L
                }
            } finally {
                // Cursors close even if a read or insert throws.
                cursors.forEach(Cursor::close)
            }
        }

        // Deleting the old stage leaves only the merged rows; the deleted count is the result.
        return database.delete(
            "rows",
            "catalogue=? AND stage=?",
            arrayOf(catalogue, stageCounter.element.toString()),
        )
    }
}
