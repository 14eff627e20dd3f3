/*
 * Carries programme lists keyed by string, a message, and an optional cache warning and owner.
 */
package app.media2

data class RayChannelGuideResult(
    @JvmField val programmesByKey: Map<String, List<ChannelProgramme>>,
    val message: String,
    val cacheWarning: String? = null,
    val cacheOwner: Any? = null
)
