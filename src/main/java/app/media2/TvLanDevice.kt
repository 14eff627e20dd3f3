/*
 * Describes a device on the local network, reachable by host and port.
 */
package app.media2

data class TvLanDevice(
    val id: String,
    val name: String,
    val platform: DevicePlatform,
    val host: String,
    val port: Int,
)
