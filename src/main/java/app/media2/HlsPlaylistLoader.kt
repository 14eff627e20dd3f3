/*
 * Parses a fetched HLS media playlist into a MediaPlaylist of segments, or, for the other kind,
 * stops the owning fetcher. The parser walks the lines once and keeps tag state. Byte range,
 * duration and the discontinuity flag apply only to the next URI line and reset after it.
 * Encryption key, initialization map and program date carry forward to every following segment
 * until another tag changes them. URLs and byte ranges go through PlaylistFetcher, with the
 * owner's byteRangeOffsets passed to each byte-range parse. Malformed numbers raise
 * InvalidMediaException, and unsupported encryption raises IllegalStateException with a
 * user-facing message.
 */
package app.media2

import java.time.Instant
import java.util.Locale

internal class HlsPlaylistLoader(
    private val owner: PlaylistFetcher?,
    private val kind: Int,
) : (Any?) -> Any? {
            /**
             * Kind 0 needs a ProviderBytes argument and a non-null owner, while any other kind
             * ignores the argument and returns Unit.
             */
            override fun invoke(value: Any?): Any? = when (kind) {
                0 -> {
                    val bytes = value as ProviderBytes
                    val baseUrl = bytes.finalUrl
                    val text = bytes.bytes.toString(Charsets.UTF_8)
                    val byteRangeOffsets = owner!!.byteRangeOffsets
                    // Accepts both LF and CRLF line endings.
                    val lines = text.split(Regex("\r?\n"))
                    // The first line must be exactly #EXTM3U, with no leading whitespace or
                    // byte-order mark.
                    if (lines.firstOrNull() != "#EXTM3U") throw InvalidMediaException()
                    // Only the first media-sequence tag counts. If it is absent the sequence
                    // starts at 0, and a negative or non-integer value is rejected.
                    var sequence = lines
                        .firstOrNull { it.startsWith("#EXT-X-MEDIA-SEQUENCE:") }
                        ?.substringAfter(':')
                        ?.let {
                            it.toLongOrNull()?.takeIf { value -> value >= 0L }
                                ?: throw InvalidMediaException()
                        } ?: 0L
                    // Target duration defaults to 4.0 seconds and must lie in (0, 3600].
                    val duration = lines.firstOrNull { it.startsWith("#EXT-X-TARGETDURATION:") }
                        ?.substringAfter(':')
                        ?.let {
                            it.toDoubleOrNull()?.takeIf { value ->
                                value.isFinite() && value > 0.0 && value <= 3600.0
                            } ?: throw InvalidMediaException()
                        } ?: 4.0
                    val segments = arrayListOf<PlaylistSegment>()
                    var byteRange: String? = null
                    var pendingDuration: Double? = null
                    var discontinuity = false
                    var encryption: HlsEncryption? = null
                    var initialization: RemoteResource? = null
                    var programDate: Long? = null
                    for (line in lines) {
                        when {
                            line.startsWith("#EXT-X-KEY:") -> {
                                val attributes = PlaylistFetcher.parseAttributes(line.substringAfter(':'))
                                // A key tag without METHOD is treated as NONE and clears
                                // encryption for later segments.
                                val method = attributes["METHOD"]
                                    ?.uppercase(Locale.ROOT) ?: "NONE"
                                if (method == "NONE") encryption = null
                                else {
                                    // Only AES-128 with the identity key format is accepted, and
                                    // any other method or key format throws.
                                    if (method != "AES-128") throw IllegalStateException(
                                        "This channel uses DRM-protected HLS, which Ray cannot process.")
                                    if (!(attributes["KEYFORMAT"] ?: "identity").equals(
                                            "identity", ignoreCase = true,
                                        )
                                    ) throw IllegalStateException(
                                        "This channel uses DRM-protected HLS, which Ray cannot process.")
                                    val uri = attributes["URI"]?.takeIf(String::isNotBlank)
                                        ?: throw IllegalStateException(
                                            "This channel's AES-128 key address is missing.")
                                    val keyUrl = PlaylistFetcher.resolveUrl(baseUrl, uri)
                                    // The IV is optional. A hex value of up to 32 digits, with or
                                    // without 0x, is left-padded to 32 digits and split into 16
                                    // bytes, so 0x1A yields fifteen zero bytes then 0x1A.
                                    val iv = attributes["IV"]?.let {
                                        val value = it.removePrefix("0x").removePrefix("0X")
                                        check(value.isNotEmpty() && value.length <= 32 &&
                                            value.all { ch -> ch.digitToIntOrNull(16) != null }) {
                                            "This channel's AES-128 IV is invalid."
                                        }
                                        ByteArray(16) { index ->
                                            value.padStart(32, '0')
                                                .substring(index * 2, index * 2 + 2)
                                                .toInt(16).toByte()
                                        }
                                    }
                                    encryption = HlsEncryption(keyUrl, iv)
                                }
                            }
                            line.startsWith("#EXT-X-MAP:") -> {
                                val attributes = PlaylistFetcher.parseAttributes(line.substringAfter(':'))
                                // Without a URI the initialization is cleared; with one, it
                                // applies to every following segment.
                                initialization = attributes["URI"]?.let { value ->
                                    val url = PlaylistFetcher.resolveUrl(baseUrl, value)
                                    val range = attributes["BYTERANGE"]?.let {
                                        PlaylistFetcher.parseByteRange(it, url, byteRangeOffsets)
                                    }
                                    // An initialization section under the current key must carry
                                    // an explicit IV.
                                    val key = encryption
                                    check(key == null || key.iv != null) {
                                        "This encrypted HLS initialization segment is missing an explicit IV."
                                    }
                                    RemoteResource(url, range, key)
                                }
                            }
                            line.startsWith("#EXT-X-BYTERANGE:") -> byteRange = line.substringAfter(':').trim()
                            line.startsWith("#EXT-X-PROGRAM-DATE-TIME:") -> programDate =
                                runCatching { Instant.parse(line.substringAfter(':').trim()).toEpochMilli() }.getOrNull()
                            line == "#EXT-X-DISCONTINUITY" -> discontinuity = true
                            line.startsWith("#EXTINF:") -> pendingDuration = line
                                .substringAfter(':').substringBefore(',')
                                .toDoubleOrNull()?.takeIf { it.isFinite() && it > 0.0 && it <= 3600.0 }
                                ?: throw InvalidMediaException()
                            // A URI line becomes a segment only after an EXTINF, and lines without
                            // one are skipped.
                            line.isNotBlank() && !line.startsWith('#') && pendingDuration != null -> {
                                // Keeps the sequence counter from overflowing on the increment
                                // below.
                                if (sequence == Long.MAX_VALUE) throw InvalidMediaException()
                                val resolved = PlaylistFetcher.resolveUrl(baseUrl, line)
                                segments += PlaylistSegment(
                                    sequence, pendingDuration, resolved, discontinuity,
                                    initialization,
                                    byteRange?.let { PlaylistFetcher.parseByteRange(it, resolved, byteRangeOffsets) },
                                    encryption, programDate,
                                )
                                // Advances the date by the segment's duration in milliseconds, so
                                // 6.006 s adds 6006.
                                programDate = programDate?.plus((pendingDuration * 1_000).toLong())
                                sequence += 1
                                discontinuity = false
                                byteRange = null
                                pendingDuration = null
                            }
                        }
                    }
                    // The playlist counts as ended only if some line is exactly #EXT-X-ENDLIST.
                    MediaPlaylist(duration, segments, lines.contains("#EXT-X-ENDLIST"))
                }
                else -> {
                    owner?.stop()
                    Unit
                }
            }
}
