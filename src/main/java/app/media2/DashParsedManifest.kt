/*
 * Pairs a parsed media3 DASH manifest with its DashMpdInfo body, and compares both fields for
 * equality.
 */
package app.media2

import androidx.media3.exoplayer.dash.manifest.DashManifest

class DashParsedManifest(
    val manifestKey: DashManifest,
    val manifestBody: DashMpdInfo
) {
    override fun equals(other: Any?): Boolean = this === other || other is DashParsedManifest && manifestKey == other.manifestKey && manifestBody == other.manifestBody
    override fun hashCode(): Int = manifestKey.hashCode() * 31 + manifestBody.hashCode()
    /**
     * Prints a fixed placeholder, so neither field's contents reach logs.
     */
    override fun toString(): String = "RayDashParsedManifest([redacted])"
}
