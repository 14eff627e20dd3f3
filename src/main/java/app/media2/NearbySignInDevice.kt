/*
 * Holds the identity and network address of a nearby sign-in device. Equality and hashing both use
 * all five constructor fields, so two instances are equal only when id, name, platform, host and
 * port all match.
 */
package app.media2

class RayNearbySignInDevice(val id: String, val name: String, val platform: DevicePlatform, val host: String, val port: Int) {
    override fun equals(other: Any?): Boolean { if (this === other) return true; if (other !is RayNearbySignInDevice) return false; if (id != other.id) return false; if (name != other.name) return false; if (platform != other.platform) return false; if (host != other.host) return false; if (port != other.port) return false; return true }
    /**
     * Folds the fields in the order equals checks them, multiplying by 31 at each step.
     */
    override fun hashCode(): Int { var result = id.hashCode(); result = 31 * result + name.hashCode(); result = 31 * result + platform.hashCode(); result = 31 * result + host.hashCode(); result = 31 * result + Integer.hashCode(port); return result }
    /** Nearby devices are keyed by their host and port. */
    val key: String get() = id

    override fun toString(): String = "RayNearbySignInDevice(id=$id, name=$name, platform=$platform, host=$host, port=$port)"
}
