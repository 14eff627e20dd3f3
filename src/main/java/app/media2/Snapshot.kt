/*
 * Holds one account's revision, authority, timestamp and preference list.
 */
package app.media2

internal data class Snapshot(
    val accountKey: String,
    val revision: Long,
    val authority: String?,
    val atMs: Long,
    val preferences: List<String>
)
