/*
 * Holds a portal request; toString prints every field, the MAC address included, under
 * RayStalkerRequest.
 */
package app.media2

public data class StalkerRequest(
    public val name: String,
    public val portalUrl: String,
    public val macAddress: String,
) {
    override fun toString(): String =
        "RayStalkerRequest(name=$name, portalUrl=$portalUrl, macAddress=$macAddress)"
}
