/*
 * Carries the details of one selectable audio track; every field except roleFlags is nullable.
 */
package app.media2

data class RayPlayerAudioChoice(
    val formatId: String?,
    val mime: String?,
    val language: String?,
    val label: String?,
    val channels: Int?,
    val sampleRate: Int?,
    val hlsGroup: String?,
    val hlsName: String?,
    val codecs: String?,
    val bitrate: Int?,
    val roleFlags: Int
)
