package app.media2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.MediaItem
import androidx.media3.datasource.FileDataSource
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.URI
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object AppUtils {

    @OptIn(ExperimentalMaterial3Api::class)
    fun dismissSheet(
        keyboard: SoftwareKeyboardController?,
        scope: CoroutineScope,
        visible: MutableState<Boolean>,
        sheetState: SheetState
    ) {
        // Visibility is cleared before the suspend hide animation starts, so the sheet is treated
        // as dismissed at once.
        visible.value = false
        keyboard?.hide()
        scope.launch { sheetState.hide() }
    }

    fun authHeaders(accessToken: String, etag: String?): Map<String, String> {
        // Throws IllegalArgumentException for a blank token.
        require(!accessToken.isBlank())
        return buildMap {
            put("Accept", "application/json")
            put("Authorization", "Bearer $accessToken")
            put("X-Ray-Demand-Renew", "true")
            // If-None-Match is sent only when a cached etag exists.
            if (etag != null) {
                put("If-None-Match", etag)
            }
        }
    }

    fun isSubtitleNotReady(error: ApiError): Boolean =
        error.stage == ApiStage.Download && error.status == 404 &&
            error.code in setOf("SUBTITLE_NOT_READY", "SOURCE_SUBTITLE_NOT_READY")

    // Rebases the tfhd base data offsets of the fragments stored after the first payloadSize bytes.
    fun patchFragmentFile(file: File, payloadSize: Long, originalDataOffset: Long, originalSize: Long, cancellationCheck: () -> Unit) {
        // Any input that fails these checks ends in unsupportedAudioSeek, which throws
        // IOException.
        if (payloadSize > 0L && originalDataOffset >= 0L && originalSize > 0L) {
            val limit = Long.MAX_VALUE - originalSize
            // The file must be exactly the payload followed by the fragment. The limit check keeps
            // both sums below Long.MAX_VALUE.
            if (originalDataOffset <= limit && payloadSize <= limit && file.length() == payloadSize + originalSize) {
                RandomAccessFile(file, "rw").use { index ->
                    var boxesSeen = 0
                    fun walk(start: Long, end: Long, parent: Int) {
                        var offset = start
                        while (offset < end) {
                            cancellationCheck()
                            // Caps the total number of boxes at 50,000, so a crafted file cannot
                            // make the walk run unbounded.
                            if (!(++boxesSeen <= 50_000 && parent <= 3)) unsupportedAudioSeek()
                            val remaining = end - offset
                            if (remaining < 8L) unsupportedAudioSeek()
                            index.seek(offset)
                            val header: Long
                            // The 32-bit size is read as unsigned so that sizes above 2^31 do not
                            // turn negative.
                            val size = index.readInt().toUInt().toLong()
                            val typeBytes = ByteArray(4)
                            index.readFully(typeBytes)
                            val type = String(typeBytes, Charsets.US_ASCII)
                            val boxSize: Long

                            // A size of 1 means a 64-bit size follows the type, which makes the
                            // header 16 bytes. A size of 0 means the box runs to the end of the
                            // enclosing range.
                            if (size == 1L) {
                                if (remaining < 16L) unsupportedAudioSeek()
                                boxSize = index.readLong()
                                header = 16L
                            } else {
                                boxSize = if (size == 0L) remaining else size
                                header = 8L
                            }
                            // A box must at least hold its own header and must not run past its
                            // parent. Otherwise the walk could loop or read outside the range.
                            if (boxSize < header || boxSize > remaining) unsupportedAudioSeek()

                            val dataOffset = offset + header
                            val boxEnd = offset + boxSize
                            if (type == "moof" && parent == 0) {
                                walk(dataOffset, boxEnd, 1)
                            } else if (type == "traf" && parent == 1) {
                                walk(dataOffset, boxEnd, 2)
                            } else if (type == "tfhd" && parent == 2) {
                                val bodySize = boxSize - header
                                if (bodySize < 8L) unsupportedAudioSeek()
                                index.seek(dataOffset)
                                val flags = index.readInt().toUInt()
                                // The top byte of the full-box header is the version, and only
                                // version 0 is accepted.
                                if ((flags shr 24) != 0u) unsupportedAudioSeek()
                                // Flag bit 0x000001 means a base-data-offset is present. It
                                // follows the 4-byte track ID, so the body needs 16 bytes.
                                if ((flags and 1u) != 0u) {
                                    if (bodySize < 16L) unsupportedAudioSeek()
                                    index.skipBytes(4)
                                    val baseDataOffset = index.readLong()
                                    if (originalDataOffset > baseDataOffset || baseDataOffset > originalDataOffset + originalSize) {
                                        unsupportedAudioSeek()
                                    }
                                    index.seek(dataOffset + 8)
                                    // Rebases the offset from the original fragment position to
                                    // where it now sits after the payload. For example,
                                    // originalDataOffset 1000, payloadSize 500 and base 1200 give
                                    // 700.
                                    index.writeLong(baseDataOffset - originalDataOffset + payloadSize)
                                }
                            }
                            offset = boxEnd
                        }
                    }
                    // Only the bytes after payloadSize are walked. The payload itself is never
                    // read or rewritten.
                    walk(payloadSize, index.length(), 0)
                }
                return
            }
        }
        unsupportedAudioSeek()
    }

    @Throws(IOException::class)
    fun unsupportedAudioSeek(): Nothing {
        throw IOException("The video requested an unsupported audio seek.")
    }

    @Throws(JSONException::class)
    fun encodeCursor(cursor: SyncCursor): String {
        val through = cursor.through
        val epoch = cursor.epoch
        // Throws IllegalStateException unless epoch is a canonical UUID and through is not
        // negative.
        check(isUuid(epoch) && through >= 0L)
        return JSONObject().put("epoch", epoch).put("through", through).toString()
    }

    fun createFinalizedSource(context: Context, item: MediaItem, protectPosition: (Boolean) -> Unit): HlsStartOffsetSource {
        val configuration = requireNotNull(item.localConfiguration)
        val uri = configuration.uri
        require(uri.scheme == "file") { "Finalized playback requires an app-private file playlist." }
        // The canonical path resolves ".." and symlinks, so the directory checks below apply to
        // the real location.
        val playlistFile = File(requireNotNull(uri.path)).canonicalFile
        if (playlistFile.name in setOf("playback.m3u8", "playback-master.m3u8")) {
            val parentName = playlistFile.parentFile?.name
            if (parentName != null && parentName.startsWith("ray-live-")) {
                val liveRoot = setOf(context.cacheDir.canonicalFile, liveBufferDir(context).canonicalFile)
                // The ray-live- directory must sit directly in the cache dir or in the live buffer
                // dir. Any deeper nesting is rejected.
                if (playlistFile.parentFile?.parentFile in liveRoot) {
                    val factory = HlsMediaSource.Factory(HlsDataSourceFactory { FileDataSource() })
                    factory.setPlaylistParserFactory(FinalizedPlaylistParserFactory())
                    val mediaSource = factory.createMediaSource(item)
                    return HlsStartOffsetSource(mediaSource, protectPosition)
                }
            }
        }
        throw IllegalArgumentException("Finalized playback must use this application's live subtitle buffer.")
    }

    fun isUuid(value: String): Boolean =
        runCatching { UUID.fromString(value).toString() == value }.getOrDefault(false)

    /**
     * Only a leading byte-order mark is removed. Blank and whitespace-only lines are dropped.
     */
    fun splitLines(raw: String): List<String> = raw.removePrefix("\ufeff").lineSequence().map(String::trim).filter(String::isNotEmpty).toList()

    fun startRecording(
        scope: CoroutineScope,
        isRecording: MutableState<Boolean>,
        verification: MutableState<VerificationState>,
        phone: MutableState<String>,
        error: MutableState<String?>,
        api: RayApiClient,
        countdown: MutableIntState,
        codeInput: MutableState<String>,
        codeError: MutableState<String?>,
        required: Boolean
    ) {
        // Ignores repeat taps while a request is in flight.
        if (isRecording.value) return
        // The verification state and number are captured before launching, so edits made during
        // the request do not change it.
        val snapshot = verification.value
        val number = phone.value.trim()
        isRecording.value = true
        error.value = null
        scope.launch {
            try {
                val activeVerification = api.requestLiveRecordingCode(snapshot, number, required)
                verification.value = activeVerification
                phone.value = number
                countdown.intValue = activeVerification.retryAfter
                codeInput.value = ""
                codeError.value = null
            } catch (e: IOException) {
                error.value = e.message
            } finally {
                isRecording.value = false
            }
        }
    }

    // Reports an I/O failure as cancellation when the recorder has been closed meanwhile.
    suspend fun <T> guardRecorderIo(isClosed: () -> Boolean, block: suspend () -> T): T {
        try {
            return block()
        } catch (e: IOException) {
            // A real coroutine cancellation is rethrown first. Only a plain IOException seen after
            // the recorder closed is turned into cancellation.
            currentCoroutineContext().ensureActive()
            if (isClosed()) {
                throw CancellationException("Live recorder closed")
            }
            throw e
        }
    }

    @Composable
    fun ColorDot(color: Color, size: Dp) {
        Canvas(Modifier.size(size)) {
            drawCircle(color)
        }
    }

    fun normalizeServerUrl(raw: String): String? {
        val candidate = raw.trim().trimEnd('/').removeSuffix("/c").removeSuffix("/c/").trimEnd('/')
        val uri = runCatching { URI(candidate) }.getOrNull()
        if (uri != null) {
            val scheme = uri.scheme?.lowercase(Locale.US)
            if (scheme in setOf("http", "https")) {
                val host = uri.host
                if (host != null && !host.isBlank()) {
                    return candidate
                }
            }
        }
        return null
    }

    @Composable
    fun VersionLabel(modifier: Modifier = Modifier, copyable: Boolean = false, fontSize: TextUnit = 13.sp) {
        val unavailable = localized("Unavailable")
        val versionLabel = "Ray \u00b7 " + localized("Version")
        val versionName = "4.0.0".trim().takeIf { it.isNotEmpty() } ?: unavailable
        val versionCode = "107".trim().takeIf { it.isNotEmpty() } ?: unavailable
        val text = if ("".isBlank()) {
            "$versionLabel $versionName ($versionCode)"
        } else {
            "$versionLabel $versionName \u00b7  $versionCode"
        }
        if (!copyable) {
            Text(
                text,
                modifier,
                color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
                fontSize = fontSize,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily,
            )
            return
        }
        val context = LocalContext.current
        val copied = remember { mutableStateOf(false) }
        // Keyed on copied, so each copy restarts the 1.5 s timer before the icon reverts.
        LaunchedEffect(copied.value) {
            if (copied.value) {
                delay(1500)
                copied.value = false
            }
        }
        val copyLabel = localized("Copy")
        Row(
            modifier = modifier
                .heightIn(min = 44.dp)
                .clickable {
                    context.getSystemService(ClipboardManager::class.java)
                        ?.setPrimaryClip(ClipData.newPlainText(text, text))
                    copied.value = true
                }
                .semantics(mergeDescendants = true) {
                    contentDescription = text
                    onClick(label = copyLabel, action = null)
                },
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text,
                Modifier.weight(1f),
                color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
                fontSize = fontSize,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily,
            )
            Icon(
                imageVector = if (copied.value) Icons.Filled.Check else Icons.Filled.ContentCopy,
                contentDescription = if (copied.value) localized("Copied") else null,
                modifier = Modifier.size(18.dp),
                tint = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
            )
        }
    }

    fun <T, K> sortByKeyOrder(values: List<T>, order: List<K>, key: (T) -> K, name: (T) -> String): List<T> {
        // With nothing to sort, the same list instance is returned.
        if (order.isEmpty() || values.size < 2) return values
        // If a key appears twice in order, the later index wins.
        val rank = order.withIndex().associate { it.value to it.index }
        return values.map { value ->
            Triple(
                value,
                rank[key(value)] ?: Int.MAX_VALUE,
                name(value).lowercase(Locale.ROOT),
            )
        }.sortedWith(compareBy<Triple<T, Int, String>> { it.second }.thenBy { it.third }).map { it.first }
    }
}
