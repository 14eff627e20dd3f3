/*
 * Holds one saved recording: its file, title, optional size, modification time in milliseconds,
 * and whether it is incomplete.
 */
package app.media2

import java.io.File

data class RaySavedRecording(
    val file: File,
    val title: String,
    val bytes: Long?,
    val modifiedMs: Long,
    val incomplete: Boolean,
)
