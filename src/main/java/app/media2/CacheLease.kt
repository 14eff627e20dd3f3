package app.media2

import java.io.Closeable

/** A live [RegistryHolder] lease; [close] removes [key] only while it still maps to [value]. */
class CacheLease(val key: String, val value: String) : Closeable {
    override fun close() {
        val leases = RegistryHolder.registry
        // Check and remove run under the map's lock, so a stale lease never removes a newer value
        // for the same key.
        synchronized(leases) {
            if (leases[key] == value) {
                leases.remove(key)
            }
        }
    }
}
