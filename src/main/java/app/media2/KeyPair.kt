/*
 * Pairs a private key held as raw bytes with a public key held as a string.
 */
package app.media2

data class KeyPair(
    val privateKey: ByteArray,
    val publicKey: String,
)
