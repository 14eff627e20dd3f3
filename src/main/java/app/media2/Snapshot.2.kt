/*
 * Pairs a value of any type with its account and revision number.
 */
package app.media2

data class Snapshot<T>(
    val account: String,
    val revision: Long,
    val value: T,
)
