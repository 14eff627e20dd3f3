/*
 * Describes a worker node at an IPv4 address and port, with an optional signing key.
 */
package app.media2

import java.net.Inet4Address

data class RayWorker(
    val nodeId: String,
    val name: String,
    val address: Inet4Address,
    val port: Int,
    val signingKey: ByteArray?,
    val tlsFingerprint: String,
    val acceptsAudioTrack: Boolean,
)
