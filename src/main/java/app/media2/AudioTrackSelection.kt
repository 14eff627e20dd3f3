/*
 * Holds an audio track choice as nullable fields and derives a SHA-256 hex fingerprint from some
 * of them. fingerprint feeds the fields from trackId to uri into one digest as length-prefixed
 * UTF-8 strings. It first hashes entries into its own hex string and then feeds that string in as
 * the last value.
 */
package app.media2

import java.security.MessageDigest

public data class AudioTrackSelection(
    val trackId: String? = null,
    val bitrate: Int? = null,
    val channelCount: Int? = null,
    val sampleRate: Int? = null,
    val language: String? = null,
    val label: String? = null,
    val role: String? = null,
    val maxBitrate: Int? = null,
    val minBitrate: Int? = null,
    val mimeType: String? = null,
    val codecs: String? = null,
    val groupId: String? = null,
    val uri: String? = null,
    val entries: DashAudioSelection? = null,
    // An HLS audio rendition's address, the MPEG-TS stream type and the video variant it plays with (HlsPreparer).
    val mediaUri: String? = null,
    val streamType: Int? = null,
    val videoVariant: String? = null,
    // The span of a DASH period's read (SnapshotWriter's trimmed copy): its start and end time and its segment indexes.
    val startTime: Long? = null,
    val endTime: Long? = null,
    val startIndex: Int? = null,
    val endIndex: Int? = null,
) {

    fun fingerprint(): String {
        val md = MessageDigest.getInstance("SHA-256")
        // Each value goes in as its byte length, a zero byte and its bytes; a null value has length -1.
        fun String?.upd() {
            val b = this?.toByteArray(Charsets.UTF_8)
            // The prefix keeps field boundaries apart: "ab","c" feeds 2,0,ab,1,0,c, while "a","bc"
            // feeds 1,0,a,2,0,bc.
            md.update((b?.size ?: -1).toString().toByteArray(Charsets.US_ASCII))
            md.update(0)
            if (b != null) md.update(b)
        }
        // Returns null when entries is null. Otherwise it returns the lowercase hex of a separate
        // digest over the period count, the start and end times and each period's fields in list
        // order.
        fun DashAudioSelection?.upd(): String? {
            if (this == null) return null
            val local = MessageDigest.getInstance("SHA-256")
            DashAudioSelection.feedDigest(local, periods.size.toString())
            DashAudioSelection.feedDigest(local, startTime.toString())
            DashAudioSelection.feedDigest(local, endTime.toString())
            periods.forEach {
                listOf(
                    it.period.toString(), it.explicitId, it.durationMs.toString(),
                    it.startIndex.toString(), it.startTimeMs?.toString(), it.bitrate.toString(),
                    it.codec, it.language, it.label, it.channelCount?.toString(),
                    it.sampleRate?.toString(), it.roleFlags.toString(),
                    it.mimeType, it.selectionFlags?.toString(),
                ).forEach { value -> DashAudioSelection.feedDigest(local, value) }
            }
            val aggregateDigest = local.digest()
            val aggregateHex = aggregateDigest.joinToString("") {
                java.lang.String.format("%02x", it)
            }
            return aggregateHex
        }

        trackId.upd(); bitrate?.toString().upd(); channelCount?.toString().upd(); sampleRate?.toString().upd()
        language.upd(); label.upd(); role.upd(); maxBitrate?.toString().upd(); minBitrate?.toString().upd()
        // entries reaches the main digest as its hex string, or with length -1 when null.
        // mediaUri, streamType, videoVariant and the start and end fields never change the result.
        mimeType.upd(); codecs.upd(); groupId.upd(); uri.upd(); entries.upd().upd()
        val digestBytes = md.digest()
        // Each byte becomes two lowercase hex digits, so the result is 64 characters long.
        val hex = digestBytes.joinToString("") { java.lang.String.format("%02x", it) }
        return hex
    }

    /**
     * Returns fixed text, so printing the object shows no field values.
     */
    override fun toString(): String = "RayAudioTrackSelection(explicit=true)"
}
