/*
 * Holds the measured video and audio properties of a playback as a value type. Its hand-written
 * hashCode and toString include a channel mask that has no property and is fixed at zero.
 */
package app.media2

data class RayPlaybackInfo(
    val width: Int,
    val height: Int,
    val frameRate: Double,
    val videoCodec: String?,
    val dynamicRange: String?,
    val audioCodec: String?,
    val channelCount: Int,
    val sampleRate: Int,
    val videoBitrate: Long,
    val audioBitrate: Long
) {
    /**
     * Chains every field with multiplier 31, with a null string counting as 0. Equal instances
     * always produce the same hash, which keeps it consistent with the generated equals.
     */
    override fun hashCode(): Int {
        var result = width.hashCode()
        result = result * 31 + height.hashCode()
        result = result * 31 + frameRate.hashCode()
        result = result * 31 + (videoCodec?.hashCode() ?: 0)
        result = result * 31 + (dynamicRange?.hashCode() ?: 0)
        result = result * 31 + (audioCodec?.hashCode() ?: 0)
        result = result * 31 + channelCount.hashCode()
        // The channel mask is always 0.
        result *= 31
        result = result * 31 + sampleRate.hashCode()
        result = result * 31 + videoBitrate.hashCode()
        result = result * 31 + audioBitrate.hashCode()
        return result
    }

    /**
     * Prints channelMask=0 between channelCount and sampleRate, in the same position it takes in
     * hashCode.
     */
    override fun toString(): String {
        return "RayPlaybackInfo(width=$width, height=$height, frameRate=$frameRate, videoCodec=$videoCodec, " +
            "dynamicRange=$dynamicRange, audioCodec=$audioCodec, channelCount=$channelCount, channelMask=0, " +
            "sampleRate=$sampleRate, videoBitrate=$videoBitrate, audioBitrate=$audioBitrate)"
    }
}
