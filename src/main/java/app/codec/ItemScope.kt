package app.codec

import androidx.compose.runtime.snapshots.SnapshotStateList

/** A screen's snapshot list of entries (compose runtime's SnapshotStateList, R8-renamed). */
typealias ItemScope = SnapshotStateList<Any?>

/** Reads a snapshot list's current record (compose runtime's readable state, R8-inlined). */
object DownloadManager {
    class Readable(val items: List<Any?>)

    fun snapshot(list: SnapshotStateList<*>): Readable = Readable(list.toList())
}
