/*
 * Pairs a byte array with finalUrl; generated equals compares the array by reference.
 */
package app.media2

data class ProviderBytes(
    val bytes: ByteArray,
    val finalUrl: String,
)
