package app.media2

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import app.media2.SourceRequests.fetchWithTimeout
import app.media2.SourceRequests.parseSourceUri
import app.media2.TsStreamUtils.isTransportStream

object HlsPreparer {
    val pathSegmentPattern = Regex("")

    fun parseAttributes(value: String): LinkedHashMap<String, String> {
        val attributes = LinkedHashMap<String, String>()
        for (match in Regex("").findAll(value)) {
            attributes[match.groupValues[1]] = match.groupValues[2].trim().removeSurrounding("\"")
        }
        return attributes
    }

    suspend fun prepareAudioTimeline(segments: List<List<HlsSegment>>?, groupIndex: Ref.IntRef, previous: Ref.ObjectRef<Long?>, onPrepared: Function2<Long, Long?, Unit>, directory: File, extractor: VideoSourceRequest, keyCache: LinkedHashMap<String, ByteArray>, generation: Long) {
        val completed = if (segments != null) segments.getOrNull(groupIndex.element++) else null
        if (segments != null && completed == null) throw IOException("The video and audio timelines do not match. Try another source.")
        if (completed == null) { previous.element = null; onPrepared(generation, null); return }
        val segment = completed.first()
        val encrypted = File(directory, "timeline.tmp")
        val key = File(directory, "timeline-init.tmp")
        val merged = File(directory, "timeline-fragment.tmp")
        try {
            decryptSegment(extractor, keyCache, directory, segment.resource, segment.sequence, encrypted)
            val initialization = segment.initialization
            if (initialization != null) {
                decryptSegment(extractor, keyCache, directory, initialization, segment.sequence, key)
                if (directory.usableSpace < encrypted.length() + key.length() + 64L * 1024L * 1024L) throw FetchException("There is not enough temporary storage to prepare this video's audio.", 0)
                // The initialization segment has to precede the media data.
                merged.outputStream().use { destination -> key.inputStream().use { it.copyTo(destination) }; encrypted.inputStream().use { it.copyTo(destination) } }
            }
            val source = if (initialization != null) merged else encrypted
            val duration = if (initialization != null) AudioDecoder.readFileAsync(source) else withContext(Dispatchers.IO) { readHlsTimestamp(source) }
            previous.element = duration
            val segmentDuration = completed.sumOf { it.duration }
            onPrepared((segmentDuration * 1_000_000.0).toLong(), duration)
        } finally { encrypted.delete(); key.delete(); merged.delete() }
    }

    @JvmStatic
    suspend fun decryptSegment(extractor: VideoSourceRequest, keyCache: LinkedHashMap<String, ByteArray>, directory: File, source: Resource, sequence: Long, file: File) {
        fetchSegmentWithTimeout(extractor, source, file, 128L * 1024L * 1024L)
        val key = source.key ?: return
        val bytes = keyCache.getOrPut(key.uri) {
            val response = fetchWithTimeout(extractor, key.uri, 17)
            if (!response.complete || response.bytes.size != 16) throw IOException("The video encryption key is invalid.")
            // Keep at most eight keys and wipe the evicted one.
            if (keyCache.size >= 8) keyCache.remove(keyCache.keys.first())?.fill(0)
            response.bytes
        }
        val decrypted = File(directory, "decrypted.tmp")
        try {
            if (directory.usableSpace < file.length() + 64L * 1024L * 1024L) throw FetchException("There is not enough temporary storage to prepare this video's audio.", 0)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // Without an explicit IV the media sequence number is used, big-endian in the last eight bytes.
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(bytes, "AES"), IvParameterSpec(key.iv ?: ByteArray(16).also { for (index in 0..7) it[15 - index] = (sequence ushr (8 * index)).toByte() }))
            file.inputStream().use { input -> decrypted.outputStream().use { output -> val buffer = ByteArray(64 * 1024); while (true) { coroutineContext.ensureActive(); val read = input.read(buffer); if (read < 0) break; if (read > 0) cipher.update(buffer, 0, read)?.let(output::write) }; output.write(cipher.doFinal()) } }
            if (!file.delete() || !decrypted.renameTo(file)) throw IOException("Could not prepare the encrypted video locally.")
        } finally { decrypted.delete() }
    }

    fun readHlsTimestamp(file: File): Long? {
        return file.inputStream().use { stream ->
            val header = ByteArray(10); if (stream.read(header) != 10 || String(header.copyOfRange(0, 3), Charsets.ISO_8859_1) != "") return null
            val version = header[3].toInt() and 0xff; if (version !in 3..4 || header[5].toInt() and 0x80 != 0) return null
            val size = readSyncBits(6, true, header); if (size !in 1..65536) return null
            val payload = ByteArray(size); var read = 0; while (read < size) { val count = stream.read(payload, read, size - read); if (count <= 0) return null; read += count }
            var offset = 0
            if (header[5].toInt() and 0x40 != 0) { if (size < 4) return null; val extendedSize = readSyncBits(0, version == 4, payload); if (extendedSize < 0) return null; offset = extendedSize + if (version == 3) 4 else 0 }
            var result: Long? = null
            while (offset in 0..size - 10) {
                val id = String(payload.copyOfRange(offset, offset + 4), Charsets.ISO_8859_1); val frameSize = readSyncBits(offset + 4, version == 4, payload)
                if (frameSize <= 0 || frameSize > size - offset - 10) break
                val body = offset + 10
                if (id == "PRIV") {
                    // The PRIV frame carries a 33-bit MPEG-TS timestamp in 90 kHz units.
                    val end = body + frameSize
                    val separator = (body until end).firstOrNull { payload[it].toInt() == 0 }
                    if (separator != null && String(payload.copyOfRange(body, separator), Charsets.ISO_8859_1) == "com.apple.streaming.transportStreamTimestamp" && end - separator - 1 == 8) {
                        result = ((separator + 1 until end).fold(0L) { value, index -> value shl 8 or (payload[index].toLong() and 0xffL) }).takeIf { it >= 0 && it ushr 33 == 0L }?.let { it * 1_000_000L / 90_000L }; break
                    }
                }
                offset += frameSize + 10
            }
            result
        }
    }

    fun readSyncBits(offset: Int, syncSafe: Boolean, value: ByteArray): Int {
        var result = 0
        for (index in 0 until 4) {
            val next = value[offset + index].toInt() and 0xff
            if (syncSafe && next >= 0x80) return -1
            result = (result shl if (syncSafe) 7 else 8) or next
        }
        return result
    }

    fun parseMediaPlaylist(playlistUri: String, playlist: String): List<HlsSegment> {
        val lines = playlist.splitLines()
        fun String.hlsTag() = substringAfter(':', this)
        if (lines.firstOrNull() != "") throw IOException("The video playlist is invalid.")
        if ("#EXT-X-ENDLIST" !in lines) throw IOException("Live streams use Lumen's live subtitle pipeline.")
        if (lines.any { it == "" || it.startsWith("#EXT-X-I-FRAMES-ONLY") }) throw IOException("This video playlist does not contain a complete audio timeline.")
        var sequence: EncryptionKey? = null
        var pendingMap: Resource? = null; var pendingDuration: Double? = null; var pendingRange: String? = null; var discontinuity = false
        var mediaSequence = 0L; val result = ArrayList<HlsSegment>(); val hashInputs = LinkedHashMap<String, Long>(); var totalDuration = 0.0
        for (line in lines.drop(1)) when {
            line.startsWith("#EXT-X-MEDIA-SEQUENCE:") -> mediaSequence = line.hlsTag().toLongOrNull()?.takeIf { it >= 0L } ?: throw IOException("The video sequence is invalid.")
            line.startsWith("") -> {
                val attributes = parseAttributes(line.hlsTag())
                sequence = when (attributes["METHOD"]) {
                    "NONE" -> null
                    "AES-128" -> {
                        if (attributes["KEYFORMAT"].let { it != null && it != "identity" }) throw IOException("This video uses unsupported encryption.")
                        val keyUri = resolveUri(playlistUri, attributes["URI"] ?: throw IOException("The video key is missing."))
                        val ivText = attributes[""]
                        val iv = if (ivText != null) {
                            val hex = ivText.removePrefix("").removePrefix("")
                            if (hex.isEmpty() || hex.length > 32 || !hex.all { it.digitToIntOrNull(16) != null }) throw IOException("The video encryption IV is invalid.")
                            val padded = hex.padStart(32, '0')
                            ByteArray(16) { padded.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
                        } else null
                        EncryptionKey(keyUri, iv)
                    }
                    else -> throw IOException("This video uses unsupported encryption.")
                }
            }
            line.startsWith("") -> {
                val attributes = parseAttributes(line.hlsTag())
                val currentKey = sequence
                if (currentKey != null && currentKey.iv == null) throw IOException("An encrypted video initialization segment needs an explicit IV.")
                pendingMap = generateAudioSegment(playlistUri, sequence, hashInputs, attributes["URI"] ?: throw IOException("The video initialization segment is missing."), attributes["BYTERANGE"])
            }
            line.startsWith("#EXTINF:") -> pendingDuration = line.hlsTag().substringBefore(',').toDoubleOrNull()?.takeIf { it.isFinite() && it > 0 && it <= 60.0 * 60.0 } ?: throw IOException("The video segment duration is invalid.")
            line.startsWith("#EXT-X-BYTERANGE:") -> pendingRange = line.hlsTag()
            line == "#EXT-X-DISCONTINUITY" -> discontinuity = true
            !line.startsWith('#') -> {
                val duration = pendingDuration ?: throw IOException("The video segment duration is missing.")
                totalDuration += duration; if (result.size >= 30_000 || totalDuration > 12.0 * 60.0 * 60.0 || mediaSequence == Long.MAX_VALUE) throw IOException("The video playlist is too long to prepare safely.")
                result += HlsSegment(generateAudioSegment(playlistUri, sequence, hashInputs, line, pendingRange), mediaSequence++, duration, pendingMap, discontinuity)
                pendingDuration = null; pendingRange = null; discontinuity = false
            }
        }
        if (result.isEmpty() || pendingDuration != null) throw IOException("The video playlist is incomplete.")
        return result
    }

    fun generateAudioSegment(playlistUri: String, sequence: EncryptionKey?, hashInputs: LinkedHashMap<String, Long>, line: String, byteRange: String?): Resource {
        val resolved = resolveUri(playlistUri, line)
        val range = byteRange?.let { value ->
            val length = value.substringBefore('@').toLongOrNull() ?: throw IOException("The video byte range is invalid.")
            // Without an explicit offset the range continues where the previous one of the same resource ended.
            val offset = if ('@' in value) value.substringAfter('@', value).toLongOrNull() else hashInputs[resolved]
            if (length <= 0L || offset == null || offset < 0L || offset > Long.MAX_VALUE - length) throw IOException("The video byte range is invalid.")
            hashInputs[resolved] = offset + length; ByteRange(offset, length)
        }
        return Resource(resolved, range, sequence)
    }

    fun resolveUri(baseUri: String, target: String): String {
        val resolved = runCatching { URI(baseUri).resolve(target).toString() }.getOrElse { throw FetchException("The video playlist contains an invalid media address.", 0) }
        return parseSourceUri(resolved).toString()
    }

    fun parseMasterPlaylist(playlistUri: String, playlist: String, restored: AudioTrackSelection? = null, sourceCanPlayAudio: Boolean = true, restoredBitrate: Long? = null, preferLeastAudioEncryption: Boolean = false, forceMainVariant: Boolean = false): Selection? {
        fun String.hlsTag() = substringAfter(':', this)
        val lines = playlist.splitLines()
        if (lines.firstOrNull() != "") throw IOException("The video playlist is invalid.")
        val variants = lines.indices.filter { lines[it].startsWith("") }.map { index -> lines.drop(index + 1).firstOrNull { !it.startsWith('#') }?.let { target -> parseAttributes(lines[index].hlsTag()) to target } ?: throw IOException("The video master playlist is incomplete.") }
        if (variants.isEmpty()) return null
        val renditions = lines.filter { it.startsWith("") }.map { parseAttributes(it.hlsTag()) }.filter { it["TYPE"] == "AUDIO" }
        if (restored != null && renditions.isNotEmpty()) {
            val requestedName = restored.label
            val requestedGroupId = restored.groupId
            val requestedMediaUri = restored.mediaUri
            val unidentified = requestedMediaUri == null && requestedGroupId == null && requestedName == null
            val matchingRenditions = renditions.filter { rendition ->
                if (requestedMediaUri != null && rendition["URI"]?.let { resolveUri(playlistUri, it) } != requestedMediaUri) return@filter false
                !(requestedGroupId != null && rendition["GROUP-ID"] != requestedGroupId || requestedName != null && rendition["NAME"] != requestedName)
            }
            if (matchingRenditions.isEmpty()) playlistError(variants, renditions, restored, "hls_rendition_identity_missing")
            if (unidentified) {
                for (variant in variants) {
                    if (renditions.none { it["GROUP-ID"] == variant.first["AUDIO"] }) {
                        throw ErrorWithDetails("Lumen could not identify the selected audio track. Choose an audio track and try again.", selectionDiagnostics(variants, renditions, restored, "hls_embedded_or_external_ambiguous", matchingRenditions.size))
                    }
                }
            }
            val selectedIndex = try {
                BillingUtils.selectAudioTrack(matchingRenditions.mapIndexed { index, item -> AudioTrackCandidate(index = index, audioOrdinal = index, language = item["LANGUAGE"], channelCount = item["CHANNELS"]?.substringBefore('/')?.toIntOrNull()) }, AudioTrackSelection(mimeType = restored.mimeType, language = restored.language))
            } catch (error: ErrorWithDetails) {
                throw ErrorWithDetails(error.message ?: "The selected audio track is no longer available. Choose an audio track and try again.", selectionDiagnostics(variants, renditions, restored, "hls_rendition_metadata_mismatch", matchingRenditions.size) + error.details)
            }
            val match = matchingRenditions[selectedIndex]
            val booleanVariants = filterVariants(restored, variants, forceMainVariant, preferLeastAudioEncryption, restoredBitrate, playlistUri, renditions).filter { it.first["AUDIO"] == match["GROUP-ID"] }
            if (booleanVariants.isEmpty()) throw ErrorWithDetails("The selected audio track is no longer available. Choose an audio track and try again.", selectionDiagnostics(variants, renditions, restored, "hls_compatible_variant_missing", matchingRenditions.size))
            val variant = pickVariant(booleanVariants, sourceCanPlayAudio, restoredBitrate)
            val mainRendition = resolveUri(playlistUri, variant.second)
            val excludeExtraRenditions = match["URI"]?.let { resolveUri(playlistUri, it) }
            val bestRendition = excludeExtraRenditions ?: mainRendition
            return Selection(bestRendition, if (excludeExtraRenditions != null && mainRendition != excludeExtraRenditions) mainRendition else null, variant.first["BANDWIDTH"]?.toLongOrNull() ?: 0L, restored.copy(mediaUri = excludeExtraRenditions, groupId = match["GROUP-ID"], label = match["NAME"], uri = if (excludeExtraRenditions != null && restored.uri == null) null else mainRendition))
        }
        if (restored != null && (restored.mediaUri != null || restored.groupId != null || restored.label != null)) playlistError(variants, renditions, restored, "hls_renditions_removed")
        val matchingVariants = filterVariants(restored, variants, forceMainVariant, preferLeastAudioEncryption, restoredBitrate, playlistUri, renditions).ifEmpty { playlistError(variants, renditions, restored, "hls_muxed_variant_missing") }.let { playableVariants -> if (!sourceCanPlayAudio) playableVariants.filter { variant -> renditions.none { rendition -> rendition["URI"] != null && rendition["GROUP-ID"] == variant.first["AUDIO"] } }.ifEmpty { playableVariants } else playableVariants }
        val variant = pickVariant(matchingVariants, sourceCanPlayAudio, restoredBitrate)
        val audioGroup = variant.first["AUDIO"]
        val audioTrack = renditions.filter { it["GROUP-ID"] == audioGroup }.minByOrNull { rendition -> if (rendition["DEFAULT"] == "YES" || rendition["AUTOSELECT"] == "YES") 0 else 1 }
        val bestRendition = resolveUri(playlistUri, variant.second)
        val mainRendition = audioTrack?.get("URI")?.let { resolveUri(playlistUri, it) }
        val resolvedAudioTrack = when {
            audioTrack == null -> (restored ?: AudioTrackSelection()).copy(uri = bestRendition)
            else -> AudioTrackSelection(language = audioTrack["LANGUAGE"], channelCount = audioTrack["CHANNELS"]?.substringBefore('/')?.toIntOrNull(), mediaUri = mainRendition, groupId = audioTrack["GROUP-ID"], label = audioTrack["NAME"], uri = bestRendition.takeIf { mainRendition == null })
        }
        return Selection(mainRendition ?: bestRendition, if (mainRendition != null && mainRendition != bestRendition) bestRendition else null, variant.first["BANDWIDTH"]?.toLongOrNull() ?: 0L, resolvedAudioTrack)
    }

    fun selectionDiagnostics(variants: List<Pair<Map<String, String>, String>>, renditions: List<Map<String, String>>, restored: AudioTrackSelection?, reason: String, matchingCount: Int): Map<String, Any> = mapOf(
        "audio.selection.reason" to reason,
        "audio.selection.stage" to "hls_master",
        "audio.selection.variant_count" to variants.size,
        "audio.selection.rendition_count" to renditions.size,
        "audio.selection.matching_count" to matchingCount,
        "audio.selection.has_rendition_uri" to (restored?.mediaUri != null),
        "audio.selection.has_variant_uri" to (restored?.uri != null),
        "audio.selection.has_group" to (restored?.groupId != null),
        "audio.selection.has_name" to (restored?.label != null),
    )

    fun playlistError(variants: List<Pair<Map<String, String>, String>>, renditions: List<Map<String, String>>, restored: AudioTrackSelection?, reason: String): Nothing {
        throw ErrorWithDetails("The selected audio track is no longer available. Choose an audio track and try again.", selectionDiagnostics(variants, renditions, restored, reason, 0))
    }

    fun parseCodecs(variantAttributes: Map<String, String>): List<String> {
        val codecValues = variantAttributes["CODECS"]?.split(',')?.map(String::trim) ?: return emptyList()
        return codecValues.filter { codec -> listOf("", "", "", "", "", "", "").any { codec.startsWith(it, ignoreCase = true) } }.sorted()
    }

    fun pickVariant(variants: List<Pair<Map<String, String>, String>>, prefer: Boolean, maxBandwidth: Long?): Pair<Map<String, String>, String> {
        fun Pair<Map<String, String>, String>.bandwidth() = first["BANDWIDTH"]?.toLongOrNull() ?: 0
        if (prefer) return variants.minBy { it.first["BANDWIDTH"]?.toLongOrNull() ?: Long.MAX_VALUE }
        val known = variants.filter { it.bandwidth() > 0 }
        return known.filter { maxBandwidth != null && it.bandwidth() <= maxBandwidth }.maxByOrNull { it.bandwidth() } ?: if (maxBandwidth == null) variants.maxBy { it.bandwidth() } else known.minByOrNull { it.bandwidth() } ?: variants.maxBy { it.bandwidth() }
    }

    fun filterVariants(restored: AudioTrackSelection?, variants: List<Pair<Map<String, String>, String>>, canPlayAudio: Boolean, preferLeastAudioEncryption: Boolean, restoredBitrate: Long?, playlistUri: String, renditions: List<Map<String, String>>): List<Pair<Map<String, String>, String>> {
        if (restored == null) return variants
        val requestedName = restored.label
        val requestedMimeType = restored.mimeType
        val bitrate = restored.bitrate
        val streamType = restored.streamType
        val requestedGroupId = restored.groupId
        val requestedMediaUri = restored.mediaUri
        val requestedUri = restored.uri ?: return variants
        val exactUriVariants = variants.filter { resolveUri(playlistUri, it.second) == requestedUri }
        val trustedIdentity = requestedMediaUri != null || requestedGroupId != null || streamType != null || bitrate != null || requestedMimeType != null && restored.channelCount != null && restored.minBitrate != null
        // A variant whose path differs from the restored one only in a single numeric segment counts as the same stream.
        val restoredVariants = if (exactUriVariants.isEmpty() && trustedIdentity) variants.filter { variant ->
            val variantUri = resolveUri(playlistUri, variant.second)
            val restoredTarget = runCatching { URI(requestedUri) }.getOrNull() ?: return@filter false
            val variantTarget = runCatching { URI(variantUri) }.getOrNull() ?: return@filter false
            if (restoredTarget.scheme != variantTarget.scheme || restoredTarget.rawAuthority != variantTarget.rawAuthority || restoredTarget.rawQuery != variantTarget.rawQuery || restoredTarget.rawFragment != variantTarget.rawFragment) return@filter false
            val restoredSegments = restoredTarget.rawPath?.split(*charArrayOf()) ?: return@filter false
            val variantSegments = variantTarget.rawPath?.split(*charArrayOf()) ?: return@filter false
            restoredSegments.size == variantSegments.size && restoredSegments.indices.filter { restoredSegments[it] != variantSegments[it] }.let { it.size == 1 && it.single() in 1 until restoredSegments.lastIndex && pathSegmentPattern.matches(restoredSegments[it.single()]) && pathSegmentPattern.matches(variantSegments[it.single()]) }
        } else emptyList()
        val codecCompatibleVariants = if (exactUriVariants.isEmpty() && restoredVariants.isEmpty() && canPlayAudio && requestedMediaUri == null && requestedGroupId == null && requestedName == null && (streamType != null || bitrate != null)) variants.filter { variant ->
            val variantUri = resolveUri(playlistUri, variant.second)
            val variantCodecs = parseCodecs(variant.first)
            val restoredTarget = runCatching { URI(requestedUri) }.getOrNull() ?: return@filter false
            val variantTarget = runCatching { URI(variantUri) }.getOrNull() ?: return@filter false
            if (restoredTarget.scheme?.lowercase(Locale.ROOT) != variantTarget.scheme?.lowercase(Locale.ROOT)) return@filter false
            val path = restoredTarget.rawPath ?: return@filter false
            if (path.isEmpty() || restoredTarget.rawPath != variantTarget.rawPath || restoredTarget.rawFragment != variantTarget.rawFragment || restoredTarget.userInfo != null || variantTarget.userInfo != null) return@filter false
            val requiredCodecPrefix = when {
                streamType == 15 || streamType == 17 -> ""
                streamType == 129 -> ""
                streamType == 135 -> ""
                streamType == 3 || streamType == 4 -> ""
                requestedMimeType == null -> return@filter false
                else -> when (requestedMimeType) {
                    "audio/eac3-joc" -> ""
                    "audio/mpeg-L2" -> ""
                    "audio/mpeg-l2" -> ""
                    "audio/mp4a-latm" -> ""
                    "audio/aac" -> ""
                    "audio/ac3" -> ""
                    "audio/eac3" -> ""
                    "audio/mpeg" -> ""
                    else -> return@filter false
                }
            }
            variantCodecs.isNotEmpty() && variantCodecs.any { codec ->
                codec.startsWith(requiredCodecPrefix, ignoreCase = true)
            }
        } else emptyList()
        val variant = (if (exactUriVariants.isEmpty()) (if (restoredVariants.isNotEmpty()) restoredVariants else codecCompatibleVariants) else exactUriVariants).singleOrNull()
            ?: playlistError(variants, renditions, restored, if (requestedMediaUri == null && requestedGroupId == null && requestedName == null) "hls_muxed_variant_missing" else "hls_compatible_variant_missing")
        val selectedAttributes = variant.first
        if (preferLeastAudioEncryption && restoredBitrate != null && trustedIdentity) {
            return variants.filter { other ->
                other.first["AUDIO"] == selectedAttributes["AUDIO"] && (parseCodecs(selectedAttributes).isEmpty() || parseCodecs(other.first).isEmpty() || parseCodecs(selectedAttributes) == parseCodecs(other.first))
            }
        }
        return listOf(variant)
    }

    suspend fun prepareVideo(extractor: VideoSourceRequest, cacheDirectory: File, decoder: suspend (File, Long?, Any?) -> Unit, audioDownloader: suspend (SegmentChainStream, File, Any?) -> Unit, downloadAudio: suspend (File, Any?) -> Unit, cachedContent: (Long, Long?) -> Unit, maxUnknownSegmentSize: suspend () -> Unit) {
        var playlistUri: String = extractor.url
        var variantUri: String? = null
        var selection = BillingUtils.mergeSelection(extractor.audioSelection, extractor.audioSelection, extractor.audioSelection?.videoVariant != null)
        var audioSegments: List<HlsSegment>? = null
        val visited = LinkedHashSet<String>()
        for (depth in 0 until 5) {
            if (audioSegments != null) continue
            if (!visited.add(playlistUri)) throw IOException("The video playlist contains a loop.")
            val response = fetchWithTimeout(extractor, playlistUri, 262144)
            if (!response.complete) throw IOException("The video playlist is too large to prepare safely.")
            val playlist = String(response.bytes, Charsets.UTF_8)
            val nested = parseMasterPlaylist(response.finalUri, playlist, extractor.audioSelection, forceMainVariant = response.finalUri != playlistUri)
            if (nested != null) {
                val nestedVariant = nested.companionVideo
                playlistUri = nested.media
                if (nestedVariant != null) variantUri = nestedVariant
                if (extractor.audioSelection != null) selection = BillingUtils.mergeSelection(extractor.audioSelection, nested.sourceAudioSelection, nestedVariant != null)
            } else {
                audioSegments = parseMediaPlaylist(response.finalUri, playlist)
            }
        }
        val segments = audioSegments ?: throw IOException("The video playlist is nested too deeply.")
        // The separate video variant is split into timelines at each discontinuity.
        val timeline: List<List<HlsSegment>>? = variantUri?.let { uri ->
            val groups = ArrayList<MutableList<HlsSegment>>()
            for (segment in loadPlaylist(extractor, uri)) {
                if (groups.isEmpty() || segment.discontinuity) groups.add(ArrayList())
                groups.last().add(segment)
            }
            groups
        }
        val keyCache = LinkedHashMap<String, ByteArray>()
        val timelineIndex = Ref.IntRef()
        val previousTimestamp = Ref.ObjectRef<Long?>()
        var groupEnd = 0
        var index = 0
        try {
            while (index < segments.size) {
                coroutineContext.ensureActive()
                val file = File(cacheDirectory, "segment.tmp")
                decryptSegment(extractor, keyCache, cacheDirectory, segments[index].resource, segments[index].sequence, file)
                val initialization = segments[index].initialization
                var duration = 0.0
                val nextGroupEnd: Int
                // Probe the first three 188-byte packets to detect an MPEG-TS segment.
                val transportStream = initialization == null && isTransportStream(FileInputStream(file).use { stream ->
                    val buffer = ByteArray(564)
                    var count = 0
                    while (count < 564) {
                        val read = stream.read(buffer, count, 564 - count)
                        if (read <= 0) break
                        count += read
                    }
                    buffer.copyOf(count)
                })
                if (transportStream) {
                    val end = Ref.IntRef()
                    end.element = index + 1
                    while (end.element < segments.size && !segments[end.element].discontinuity && segments[end.element].initialization == null) end.element++
                    for (segment in segments.subList(index, end.element)) duration += segment.duration
                    prepareAudioTimeline(timeline, timelineIndex, previousTimestamp, cachedContent, cacheDirectory, extractor, keyCache, (1_000_000 * duration).toLong())
                    val groupLimit = end.element
                    val stream = SegmentChainStream(index, file, coroutineContext, end, segments, extractor, keyCache, cacheDirectory)
                    try {
                        audioDownloader(stream, file, selection)
                    } catch (e: Throwable) {
                        stream.close()
                        throw e
                    }
                    stream.close()
                    index = end.element
                    nextGroupEnd = groupLimit
                } else {
                    val segment = segments[index]
                    val timestamp = if (initialization == null && timeline != null) readHlsTimestamp(file) ?: throw IOException("The audio rendition is missing its HLS timestamp. Try another source.") else null
                    if (initialization != null || timeline != null) {
                        if (index == groupEnd) {
                            val end = (index + 1 until segments.size).firstOrNull { segments[it].discontinuity || (segments[it].initialization == null) != (initialization == null) } ?: segments.size
                            for (item in segments.subList(index, end)) duration += item.duration
                            prepareAudioTimeline(timeline, timelineIndex, previousTimestamp, cachedContent, cacheDirectory, extractor, keyCache, (1_000_000 * duration).toLong())
                            nextGroupEnd = end
                        } else {
                            nextGroupEnd = groupEnd
                        }
                    } else {
                        prepareAudioTimeline(timeline, timelineIndex, previousTimestamp, cachedContent, cacheDirectory, extractor, keyCache, (1_000_000 * segment.duration).toLong())
                        nextGroupEnd = index + 1
                    }
                    if (initialization == null) {
                        try {
                            val adjusted = if (timestamp != null) unwrapTimestamp(timestamp, previousTimestamp.element) else null
                            decoder(file, adjusted, selection)
                        } catch (e: Throwable) {
                            file.delete()
                            throw e
                        }
                        file.delete()
                    } else {
                        val fragment = File(cacheDirectory, "fragment.tmp")
                        val init = File(cacheDirectory, "init.tmp")
                        try {
                            decryptSegment(extractor, keyCache, cacheDirectory, initialization, segment.sequence, init)
                            if (cacheDirectory.usableSpace < file.length() + init.length() + 64L * 1024L * 1024L) throw IOException("There is not enough temporary storage to prepare this video's audio.")
                            FileOutputStream(fragment).use { output -> FileInputStream(init).use { it.copyTo(output) }; FileInputStream(file).use { it.copyTo(output) } }
                            downloadAudio(fragment, selection)
                        } finally {
                            fragment.delete(); init.delete(); file.delete()
                        }
                    }
                    index++
                }
                if (index == nextGroupEnd) maxUnknownSegmentSize()
                groupEnd = nextGroupEnd
            }
            if (timeline != null && timelineIndex.element != timeline.size) throw IOException("The video and audio timelines do not match. Try another source.")
        } finally { for (key in keyCache.values) key.fill(0); keyCache.clear() }
    }

    suspend fun fetchSegmentWithTimeout(extractor: VideoSourceRequest, resource: Resource, destination: File, maxBytes: Long) {
        val timeout = if (maxBytes > 128L * 1024L * 1024L) 15 * 60 * 1_000L else 3 * 60 * 1_000L
        try {
            MediaUtils.openVideoWithTimeout(timeout) { extractor.fetchSegment(resource, destination, maxBytes) }
        } catch (e: Throwable) {
            destination.delete()
            throw e
        }
    }

    suspend fun loadPlaylist(extractor: VideoSourceRequest, initialUri: String): List<HlsSegment> {
        var playlistUri = initialUri
        val visited = mutableSetOf<String>()
        for (depth in 0..4) {
            if (!visited.add(playlistUri)) throw IOException("The video playlist contains a loop.")
            val response = fetchWithTimeout(extractor, playlistUri, 262144)
            if (!response.complete) throw IOException("The video playlist is too large to prepare safely.")
            val playlist = String(response.bytes, Charsets.UTF_8)
            val nested = parseMasterPlaylist(response.finalUri, playlist)
            if (nested == null) return parseMediaPlaylist(response.finalUri, playlist)
            playlistUri = nested.companionVideo ?: nested.media
        }
        throw IOException("The video playlist is nested too deeply.")
    }
}
