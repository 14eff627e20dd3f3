/*
 * Reports whether a subtitle mode with a given quality and coverage is available.
 */
package app.media2

data class SubtitleModeAvailability(val quality: String, val coverage: String, val available: Boolean) {
    override fun toString(): String =
        "RayCloudSubtitleModeAvailability(quality=$quality, coverage=$coverage, available=$available)"
}
