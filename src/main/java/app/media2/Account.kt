/*
 * Immutable value that wraps one account key and serves as an AccountRef.
 */
package app.media2

data class Account(val accountKey: String) : AccountRef
