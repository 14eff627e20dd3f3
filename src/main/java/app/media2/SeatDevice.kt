/*
 * Describes a device by installation id, label and platform; installationId is a plain Java field,
 * and toString uses RaySeatDevice.
 */
package app.media2

public data class SeatDevice(
    @JvmField public val installationId: String,
    public val label: String,
    public val platform: RayPlatform,
) {
    override fun toString(): String =
        "RaySeatDevice(installationId=$installationId, label=$label, platform=$platform)"
}
