/*
 * Collects shared helpers for networking, parsing, storage housekeeping and Compose UI. The retry
 * loops (withTimeoutRetry, withHttpRetry, retryWithTimeout, retryAudioUpload) share one pattern:
 * check coroutine cancellation each round, classify the failure, report through callbacks and wait
 * a capped exponential backoff. The strict JSON, playlist and MP4 readers throw on the first rule
 * an input breaks. Several entry points take a Composer and a changed mask, wrap a composable in a
 * restart group and register themselves to re-run on recomposition; showActivationScreen,
 * showPlaybackOverlay and showHeroSection build layout nodes directly on ComposerImpl. Subtitle
 * generation runs from startExternalSubtitles through selectAudioTrack and
 * unsupportedSubtitleReason into a launched job, whose outcome subtitlePanel renders; callers own
 * every MutableState these helpers write.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.os.SystemClock
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RadialGradient
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.media3.datasource.FileDataSource
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import coil.compose.AsyncImage
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import icons.InfoIcon
import icons.StatusIcon
import icons.SwitchModeIcon
import io.garronor.ray.R
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URISyntaxException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.PosixFilePermissions
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.util.ArrayList
import java.util.Collections
import java.util.IdentityHashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException
import org.json.JSONObject

object AppUtils {
    /**
     * Sends the focus from a search field to [target] (KeyNavigationHandler kind 1: Back, Down and
     * Up): the keyboard hides, the field's [state] is cleared and [target] asks for the focus in
     * [scope]. Reading: [state] as the field's focused flag (false once the focus leaves it).
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun moveFocus(keyboard: SoftwareKeyboardController?, scope: CoroutineScope, state: MutableState<*>, target: androidx.compose.ui.focus.FocusRequester) {
        // The keyboard hides first, so it is already closing when the focus moves to the target.
        keyboard?.hide()
        // The state is star-projected, so it is written only when it already holds a Boolean; a
        // holder of any other type is left untouched.
        if (state.value is Boolean) (state as MutableState<Boolean>).value = false
        // The focus request runs in a coroutine on scope, after this call returns, and any
        // exception from requestFocus is swallowed so a failed move does not end the key handler.
        scope.launch { runCatching { target.requestFocus() } }
    }

    /**
     * The Cinema header (showCinemaHeader, CinemaHeader.kt) drawn with the caller's composer;
     * ActionDispatcher3 index 2 restarts it.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun showCinemaHeader(onSwitchMode: () -> Unit, composer: Composer, changed: Int) {
        // endRestartGroup returns null when no restart scope is needed; otherwise the scope is
        // told to re-enter through ActionDispatcher3 with the same callback and mask.
        val restart = composer.startRestartGroup(-1580113260)
        ComposerCalls.run(restart) { app.media2.showCinemaHeader(onSwitchMode) }
        restart.endRestartGroup()?.updateScope(ActionDispatcher3(changed, 2, onSwitchMode) as (Composer, Int) -> Unit)
    }

    /**
     * The sign-in's step row in its compiled form (ComposableDispatcher kind 0 restarts it): the
     * first commit's verificationStatusRow at [outcome] (1 the code step, 2 the licence step).
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun ValueContent(outcome: Int, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1265375434)
        ComposerCalls.run(restart) { verificationStatusRow(outcome) }
        // On recomposition the scope re-runs through ComposableDispatcher with the same outcome
        // and changed mask.
        restart.endRestartGroup()?.updateScope(ComposableDispatcher(outcome, changed) as (Composer, Int) -> Unit)
    }

    /**
     * The large centred label (IconRenderer's LabelText) in its compiled form, drawn with the
     * caller's composer: bits 2, 4 and 8 of [default] leave out the font size, line height and
     * width, which then take LabelText's own defaults. StarRatingAction kind 0 restarts it.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun LabelText(text: String, fontSize: Long, lineHeight: Long, width: Float, composer: Composer, changed: Int, default: Int) {
        val restart = composer.startRestartGroup(-1471466018)
        ComposerCalls.run(restart) {
            // Example: default = 6 sets bits 2 and 4, so the label uses 38.sp and 45.sp while the
            // width still comes from the argument; default = 0 uses all three passed values. Each
            // Long is rebuilt into a TextUnit, whose packed form carries both the unit type and
            // the value.
            app.media2.LabelText(
                text,
                if (default and 2 == 0) TextUnit(fontSize) else 38.sp,
                if (default and 4 == 0) TextUnit(lineHeight) else 45.sp,
                if (default and 8 == 0) width.dp else 394.dp,
            )
        }
        restart.endRestartGroup()?.updateScope(
            StarRatingAction(text, fontSize, lineHeight, width, changed, default) as (Composer, Int) -> Unit,
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    fun dismissSheet(
        keyboard: SoftwareKeyboardController?,
        scope: CoroutineScope,
        visible: MutableState<Boolean>,
        sheetState: SheetState
    ) {
        // The visibility flag drops first so the caller stops treating the sheet as shown at once;
        // the keyboard then hides, and the sheet's hide animation, a suspend call, runs later in
        // scope.
        visible.value = false
        keyboard?.hide()
        scope.launch { sheetState.hide() }
    }

    fun authHeaders(accessToken: String, etag: String?): Map<String, String> {
        // A blank token fails with IllegalArgumentException before any header is built.
        require(!accessToken.isBlank())
        return buildMap {
            put("Accept", "application/json")
            put("Authorization", "Bearer $accessToken")
            put("X-Ray-Demand-Renew", "true")
            // With an ETag from an earlier response the request becomes conditional through
            // If-None-Match; a null etag leaves the header out.
            if (etag != null) {
                put("If-None-Match", etag)
            }
        }
    }

    /**
     * True only for a download that answered 404 with one of the two not-ready backend codes; any
     * other status, operation or code counts as a real failure.
     */
    fun isSubtitleNotReady(error: CloudSubtitleException): Boolean =
        error.operation == RequestType.Download && error.statusCode == 404 &&
            error.backendCode in setOf("SUBTITLE_NOT_READY", "SOURCE_SUBTITLE_NOT_READY")

    // Rebases the tfhd base data offsets of the fragments stored after the first payloadSize bytes.
    fun patchFragmentFile(file: File, payloadSize: Long, originalDataOffset: Long, originalSize: Long, cancellationCheck: () -> Unit) {
        // payloadSize and originalSize must be positive and originalDataOffset non-negative, and
        // the file must hold exactly payloadSize bytes followed by originalSize bytes; anything
        // else falls through to unsupportedAudioSeek at the end.
        if (payloadSize > 0L && originalDataOffset >= 0L && originalSize > 0L) {
            // limit keeps payloadSize + originalSize and originalDataOffset + originalSize from
            // overflowing Long in the checks that follow.
            val limit = Long.MAX_VALUE - originalSize
            if (originalDataOffset <= limit && payloadSize <= limit && file.length() == payloadSize + originalSize) {
                // The file is opened read-write because matching tfhd fields are overwritten in
                // place.
                RandomAccessFile(file, "rw").use { index ->
                    var boxesSeen = 0
                    // walk scans the boxes between start and end at depth parent: moof is entered
                    // only at the top level, traf only inside moof, tfhd only inside traf; every
                    // other box is stepped over by its size.
                    fun walk(start: Long, end: Long, parent: Int) {
                        var offset = start
                        while (offset < end) {
                            cancellationCheck()
                            // At most 50,000 boxes in total and depth 3 bound the work on
                            // malformed input; exceeding either throws.
                            if (!(++boxesSeen <= 50_000 && parent <= 3)) unsupportedAudioSeek()
                            val remaining = end - offset
                            if (remaining < 8L) unsupportedAudioSeek()
                            index.seek(offset)
                            val header: Long
                            // The 32-bit size is read unsigned, so a header value above 2^31 stays
                            // positive.
                            val size = index.readInt().toUInt().toLong()
                            val typeBytes = ByteArray(4)
                            index.readFully(typeBytes)
                            val type = String(typeBytes, Charsets.US_ASCII)
                            val boxSize: Long

                            // Size 1 means a 64-bit size follows the type, making a 16-byte
                            // header; size 0 means the box runs to the end of the enclosing range.
                            if (size == 1L) {
                                if (remaining < 16L) unsupportedAudioSeek()
                                boxSize = index.readLong()
                                header = 16L
                            } else {
                                boxSize = if (size == 0L) remaining else size
                                header = 8L
                            }
                            // A box smaller than its own header or reaching past its parent is
                            // rejected, which also guarantees offset strictly grows each round.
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
                                // The first word of tfhd holds the version byte and 24 flag bits;
                                // only version 0 is accepted.
                                val flags = index.readInt().toUInt()
                                if ((flags shr 24) != 0u) unsupportedAudioSeek()
                                // Flag 0x1 marks an explicit base data offset; without it the box
                                // holds no absolute offset and is left untouched.
                                if ((flags and 1u) != 0u) {
                                    if (bodySize < 16L) unsupportedAudioSeek()
                                    // Skips the 4-byte track ID that precedes the 64-bit base data
                                    // offset.
                                    index.skipBytes(4)
                                    val baseDataOffset = index.readLong()
                                    // The stored offset must lie inside the original media range,
                                    // from originalDataOffset through originalDataOffset +
                                    // originalSize.
                                    if (originalDataOffset > baseDataOffset || baseDataOffset > originalDataOffset + originalSize) {
                                        unsupportedAudioSeek()
                                    }
                                    index.seek(dataOffset + 8)
                                    // Rebases the offset onto the new layout: with
                                    // originalDataOffset 1,000, payloadSize 200 and a stored
                                    // 1,100, the field becomes 1,100 - 1,000 + 200 = 300.
                                    index.writeLong(baseDataOffset - originalDataOffset + payloadSize)
                                }
                            }
                            offset = boxEnd
                        }
                    }
                    // The scan starts at payloadSize, so only the appended fragment data is
                    // walked, never the leading payload.
                    walk(payloadSize, index.length(), 0)
                }
                return
            }
        }
        unsupportedAudioSeek()
    }

    /**
     * Shared failure for every malformed or unsupported fragment layout; its Nothing return type
     * lets callers use it where a value is expected.
     */
    @Throws(IOException::class)
    fun unsupportedAudioSeek(): Nothing {
        throw IOException("The video requested an unsupported audio seek.")
    }

    @Throws(JSONException::class)
    fun encodeCursor(cursor: RayGroupMoveCursor): String {
        val through = cursor.through
        val epoch = cursor.epoch
        // The epoch must be a canonical UUID and through non-negative, or IllegalStateException is
        // thrown before any JSON is written.
        check(isUuid(epoch) && through >= 0L)
        return JSONObject().put("epoch", epoch).put("through", through).toString()
    }

    /**
     * Parsing alone is not enough: UUID.fromString accepts forms such as shortened groups or
     * upper-case hex, so the round trip through toString must reproduce the input exactly. Any
     * parse exception yields false.
     */
    fun isUuid(value: String): Boolean =
        runCatching { UUID.fromString(value).toString() == value }.getOrDefault(false)

    /**
     * Drops a leading U+FEFF byte-order mark, trims each line and discards blank ones;
     * lineSequence splits on \n, \r\n and \r alike.
     */
    fun splitLines(raw: String): List<String> = raw.removePrefix("\ufeff").lineSequence().map(String::trim).filter(String::isNotEmpty).toList()

    @JvmStatic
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
        // A second call while a request is in flight returns at once, so repeated taps send one
        // code.
        if (isRecording.value) return
        // Verification state and the trimmed phone number are captured now, before the launch, so
        // the request uses the values at tap time even if the fields change during the call.
        val snapshot = verification.value
        val number = phone.value.trim()
        isRecording.value = true
        error.value = null
        // The request itself, its stale-result check and its outcome are sendVerificationCode's.
        scope.launch {
            sendVerificationCode(snapshot, number, api, required, isRecording, verification, phone, countdown, codeInput, codeError, error)
        }
    }

    // Reports an I/O failure as cancellation when the recorder has been closed meanwhile.
    suspend fun <T> guardRecorderIo(isClosed: () -> Boolean, block: suspend () -> T): T {
        try {
            return block()
        } catch (e: IOException) {
            // If the coroutine itself was cancelled, ensureActive rethrows that cancellation
            // instead of the I/O error.
            currentCoroutineContext().ensureActive()
            if (isClosed()) {
                throw CancellationException("Live recorder closed")
            }
            // An I/O failure on a recorder that is still open propagates unchanged.
            throw e
        }
    }

    @Composable
    fun ColorDot(color: Color, size: Dp) {
        // drawCircle with no radius uses half the smaller side, centred, so the dot exactly fills
        // the size square.
        Canvas(Modifier.size(size)) {
            drawCircle(color)
        }
    }

    fun normalizeServerUrl(raw: String): String? {
        // Strips surrounding whitespace, trailing slashes and one trailing /c path segment; the
        // cleaned string is returned as typed, not re-serialised from the URI.
        val candidate = raw.trim().trimEnd('/').removeSuffix("/c").removeSuffix("/c/").trimEnd('/')
        // A string URI cannot parse gives null here and reaches the null return below.
        val uri = runCatching { URI(candidate) }.getOrNull()
        if (uri != null) {
            val scheme = uri.scheme?.lowercase(Locale.US)
            // Only http and https, in any letter case, with a non-blank host pass; a bare host
            // with no scheme therefore returns null.
            if (scheme in setOf("http", "https")) {
                val host = uri.host
                if (host != null && !host.isBlank()) {
                    return candidate
                }
            }
        }
        return null
    }

    /**
     * VersionLabel under its Java name, in its compiled form (ConfigApplyAction restarts it): the
     * font size as its packed Long, [defaults] the mask of the parameters left at their defaults.
     */
    @JvmStatic
    fun SelectionIndicator(modifier: Modifier?, copyable: Boolean, fontSize: Long, composer: Composer, changed: Int, defaults: Int) {
        val restart = composer.startRestartGroup(-1335201094)
        // Bit 1 of defaults discards the passed modifier, bit 2 forces copyable off and bit 4
        // restores 13.sp; for example defaults = 5 gives Modifier, the passed copyable flag and
        // 13.sp.
        val labelModifier = if (defaults and 1 != 0) Modifier else modifier ?: Modifier
        val isCopyable = if (defaults and 2 != 0) false else copyable
        val size = if (defaults and 4 != 0) 13.sp else TextUnit(fontSize)
        ComposerCalls.run(restart) { VersionLabel(labelModifier, isCopyable, size) }
        // The restart lambda receives the raw arguments and mask, not the resolved values, so
        // defaults are resolved again on every recomposition.
        restart.endRestartGroup()?.updateScope(ConfigApplyAction(modifier, copyable, fontSize, changed, defaults, 0) as (Composer, Int) -> Unit)
    }

    @Composable
    fun VersionLabel(modifier: Modifier = Modifier, copyable: Boolean = false, fontSize: TextUnit = 13.sp) {
        // Both labels are localized at composition; the fallback text stands in for an empty
        // version name or code.
        val unavailable = localized("Unavailable")
        val versionLabel = "Ray \u00b7 " + localized("Version")
        val versionName = "4.0.0".trim().takeIf { it.isNotEmpty() } ?: unavailable
        val versionCode = "107".trim().takeIf { it.isNotEmpty() } ?: unavailable
        val text = if ("".isBlank()) {
            "$versionLabel $versionName ($versionCode)"
        } else {
            "$versionLabel $versionName \u00b7  $versionCode"
        }
        // The non-copyable form is a single Text with no click or clipboard behaviour.
        if (!copyable) {
            Text(
                text,
                modifier,
                color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
                fontSize = fontSize,
                fontWeight = FontWeight.Medium,
                fontFamily = AppThemeDefaults.sansFontFamily,
            )
            return
        }
        val context = LocalContext.current
        // copied is remembered per call site and switches the trailing icon to a check.
        val copied = remember { mutableStateOf(false) }
        // Keyed on copied, the effect restarts on each change: true waits 1.5 seconds and resets.
        // A second tap during the wait writes true again, which is no change, so the timer from
        // the first tap still applies.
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
                    // ClipboardManager is fetched by class; a null service skips the copy but the
                    // check still appears. The clip's label and its text are both the displayed
                    // text.
                    context.getSystemService(ClipboardManager::class.java)
                        ?.setPrimaryClip(ClipData.newPlainText(text, text))
                    copied.value = true
                }
                .semantics(mergeDescendants = true) {
                    // mergeDescendants makes the row one accessibility node that reads the version
                    // text and names its click action with the Copy label.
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
                fontFamily = AppThemeDefaults.sansFontFamily,
            )
            Icon(
                imageVector = if (copied.value) Icons.Filled.Check else Icons.Filled.ContentCopy,
                contentDescription = if (copied.value) localized("Copied") else null,
                modifier = Modifier.size(18.dp),
                tint = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
            )
        }
    }

    /** Dialog that runs a search through [NearbyClient] and lets the user pick one of the results. */
    @Composable
    fun showChannelPicker(
        onDismiss: () -> Unit,
        onSelect: (RayWorker) -> Unit
    ) {
        val ctx = LocalContext.current
        val failureId = remember { mutableIntStateOf(0) }
        // The client is rebuilt only when the context changes, so retries and recompositions reuse
        // one instance.
        val client = remember(ctx) {
            NearbyClient(ctx)
        }
        // searching starts true so the first frame already shows progress before the effect runs.
        val searching = remember { mutableStateOf(true) }
        val pcs = remember {
            mutableStateOf<List<RayWorker>>(emptyList())
        }
        val errorMessage = remember { mutableStateOf<String?>(null) }
        // Runs the search again whenever the retry counter changes.
        LaunchedEffect(failureId.intValue) {
            searchNearbyPcs(client, searching, errorMessage, pcs)
        }
        Dialog(
            onDismissRequest = onDismiss
        ) {
            // Search again bumps the retry counter.
            NearbyPcContent(onDismiss, searching, errorMessage, pcs, onSelect, failureId).Content()
        }
    }

    /** Parses one page of channel and group preferences, rejecting any malformed entry. */
    @Throws(JSONException::class)
    fun parseChannelSettings(obj: JSONObject): ChannelPreferencePage {
        // A missing or non-array preferences field throws IllegalStateException; more than 500
        // entries fails require.
        val array = obj.optJSONArray("preferences") ?: error("Missing channel settings")
        require(array.length() <= 500)
        // has_more must be a real JSON boolean; a string or number throws.
        val hasMore = obj.opt("has_more") as? Boolean ?: error("Missing channel settings pagination")
        require(obj.has("next_cursor"))
        // next_cursor must be present; explicit JSON null means no further page, and any other
        // value must be a non-blank string of at most 1,024 chars.
        val nextCursor = if (obj.isNull("next_cursor")) {
            null
        } else {
            (obj.opt("next_cursor") as? String)?.takeIf {
                it.isNotBlank() && it.length <= 1_024
            } ?: error("Invalid channel settings cursor")
        }
        // Pagination must agree with itself: has_more true needs a cursor and false forbids one.
        require(hasMore == (nextCursor != null))
        val preferences = (0 until array.length()).map { index ->
            val item = array.getJSONObject(index)
            val scope = item.opt("scope") as? String ?: error("Missing setting scope")
            val backendId = readIdentity("backend_id", item)
            val normalizedAddressKey = readIdentity(
                "normalized_address_key",
                item
            )
            // Group keys are normalized at parse time, matching the normalization filterChannels
            // applies to channel genres.
            val groupKey = readIdentity("group_key", item)?.let(::normalizeKeywords)
            // A channel entry names exactly one of backend id or address key and no group; a group
            // entry names only the group key; any other scope is rejected.
            when (scope) {
                "channel" -> require((backendId != null) != (normalizedAddressKey != null) && groupKey == null)
                "group" -> require(groupKey != null && backendId == null && normalizedAddressKey == null)
                else -> require(false)
            }
            val hidden = item.opt("hidden") as? Boolean ?: error("Missing hidden setting")
            val locked = item.opt("parental_locked") as? Boolean ?: error("Missing parental setting")
            // An explicit null order reads as 0, but a missing order throws; as? Number also
            // rejects numeric strings.
            val order =
                if (item.has("order") && item.isNull("order")) 0 else item.opt("order") as? Number
                    ?: error("Missing ordering setting")
            val revision = item.opt("revision") as? Number ?: error("Missing setting revision")
            // Both values must be whole numbers. Example: order 2.5 gives toInt 2 and 2.0 is not
            // 2.5, so it fails; order 3e9 clamps to Int.MAX_VALUE on toInt, no longer equals
            // itself as a double, and fails too.
            require(order.toDouble() == order.toInt().toDouble() && order.toInt() in -1_000_000..1_000_000)
            require(revision.toDouble() == revision.toInt().toDouble() && revision.toInt() >= 0)
            ChannelPreference(
                scope = scope,
                backendId = backendId,
                normalizedAddressKey = normalizedAddressKey,
                groupKey = groupKey,
                hidden = hidden,
                order = order.toInt(),
                parentalLocked = locked,
                revision = revision.toInt(),
                updatedAt = readIdentity("updated_at", item)
            )
        }
        // Entries keep the server's order in a fresh ArrayList.
        return ChannelPreferencePage(ArrayList(preferences), nextCursor)
    }

    /** Full-area status overlay with an icon, texts and, unless in error, a progress bar. */
    @JvmStatic
    @Composable
    fun showStatusRow(
        title: String,
        subtitle: String,
        progress: Float?,
        isError: Boolean,
        compact: Boolean = false,
        modifier: Modifier
    ) {
        val textColor = Color.White
        Box(
            modifier.background(Color.Black.copy(alpha = 0.88f)),
            contentAlignment = Alignment.Center
        ) {
            // compact gives larger padding, a wider column and larger fonts than the default
            // layout.
            Column(
                Modifier
                    .padding(if (compact) 28.dp else 24.dp)
                    .widthIn(max = if (compact) 400.dp else 360.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    if (isError) Icons.Filled.ErrorOutline else Icons.Filled.Subtitles,
                    null,
                    Modifier.size(32.dp),
                    tint = textColor.copy(alpha = 0.85f)
                )
                Text(
                    text = StringResources.localize(title),
                    fontSize = if (compact) 22.sp else 20.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    color = textColor
                )
                if (subtitle.isNotBlank()) {
                    Text(
                        StringResources.localize(subtitle),
                        fontSize = if (compact) 15.sp else 14.sp,
                        textAlign = TextAlign.Center,
                        color = textColor.copy(alpha = 0.78f)
                    )
                }
                // Errors show only the icon and texts; every other state shows a bar.
                if (!isError) {
                    if (progress == null) {
                        LinearProgressIndicator(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(4.dp),
                            color = Color(0xFF107EF2),
                            trackColor = textColor.copy(alpha = 0.15f)
                        )
                    } else {
                        // A NaN or infinite fraction falls back to the indeterminate bar; a finite
                        // one is clamped, so 1.4 shows full and -0.2 shows empty.
                        val normalizedProgress = progress.takeIf { it.isFinite() }
                            ?.let { it.coerceIn(0f, 1f) }
                        if (normalizedProgress == null) {
                            LinearProgressIndicator(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(4.dp),
                                color = Color(0xFF107EF2),
                                trackColor = textColor.copy(alpha = 0.15f)
                            )
                        } else {
                            LinearProgressIndicator(
                                progress = {
                                    normalizedProgress
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(4.dp),
                                color = Color(0xFF107EF2),
                                trackColor = textColor.copy(alpha = 0.15f)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs [action] only after [verification] succeeds; a failing verification is reported
     * in the outcome, while cancellation is passed on.
     */
    internal suspend fun runGuarded(
        verification: suspend () -> Boolean,
        first: () -> Any?,
        second: () -> Any?,
        action: suspend (() -> Any?, () -> Any?, kotlin.coroutines.CoroutineContext) -> RayAccountDeletionOutcome,
        dispatcher: kotlin.coroutines.CoroutineContext
    ): RayAccountDeletionOutcome {
        // Cancellation from the check is rethrown before the general catch, so a cancelled caller
        // is never reported as a failed verification.
        val verified = try {
            verification()
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            return RayAccountDeletionOutcome(false, failure = cause)
        }
        if (!verified) {
            return RayAccountDeletionOutcome(false)
        }
        // Once verification passes the action runs under NonCancellable, so cancelling the caller
        // does not stop it midway; the caller resumes only after it finishes.
        return withContext(NonCancellable) {
            action(first, second, dispatcher)
        }
    }

    /** Reads an optional identity string; a present value must be non-blank and at most 256 chars. */
    fun readIdentity(name: String, obj: JSONObject): String? {
        // Absent and JSON null both mean no value; any other non-string, blank or over-long value
        // throws IllegalStateException.
        if (!obj.has(name) || obj.isNull(name)) return null
        return (obj.opt(name) as? String)?.takeIf {
            it.isNotBlank() && it.length <= 256
        } ?: error("Invalid setting identity")
    }

    @JvmStatic
    fun resolveAccess(channel: RayChannel, state: ChannelManagementState): AccessLevel {
        // Order matters: a channel that is both hidden and locked resolves to Hidden, never
        // NeedsPin.
        return when (true) {
            state.isChannelHidden(channel) -> AccessLevel.Hidden
            state.isChannelLocked(channel) -> AccessLevel.NeedsPin
            else -> AccessLevel.Allowed
        }
    }

    /** How long and how often a channel provider request is tried (withTimeoutRetry). */
    data class ChannelRetryPolicy(val timeoutMs: Long, val initialBackoffMs: Long, val maxBackoffMs: Long, val maxAttempts: Int)

    /** A channel's access as the unlock handler reads it by ordinal. */
    enum class AccessLevel { Hidden, NeedsPin, Allowed }

    fun setBooleanState2(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    fun sha256Hex(value: String): String {
        // The text is hashed as UTF-8 bytes.
        val MessageDigest = MessageDigest.getInstance("SHA-256")
        val inputBytes = value.toByteArray(Charsets.UTF_8)
        val digest = MessageDigest.digest(inputBytes)
        val result = CharArray(digest.size * 2)
        // Each byte becomes two lower-case hex digits; masking with 0xFF first stops a negative
        // byte from sign-extending, so byte -1 becomes 255, high nibble 15, low nibble 15, giving
        // ff. The result is always 64 chars.
        digest.forEachIndexed { index, byte ->
            result[index * 2] = "0123456789abcdef"[(byte.toInt() and 0xFF) ushr 4]
            result[index * 2 + 1] = "0123456789abcdef"[byte.toInt() and 0x0F]
        }
        return String(result)
    }

    // Keeps the preferences that match one of the channels: group preferences by normalized
    // genre, the others by backend id or address key.
    fun filterChannels(preferences: List<ChannelPreference>, channels: List<RayChannel>): ArrayList<ChannelPreference> {
        // The three lookup sets are built once, so each preference check is a set lookup rather
        // than a scan of the channels.
        val list = channels.mapNotNull { it.backendId }.toSet()
        val list2 = channels.mapNotNull { it.normalizedAddressKey }.toSet()
        val list3 = channels.map { item ->
            normalizeKeywords(item.genre)
        }.toSet()
        val destination = ArrayList<ChannelPreference>()
        for (element in preferences) {
            val channelPreference = element
            // A group preference matches when its key, normalized again, equals some channel's
            // normalized genre; other scopes match by backend id or address key. A preference
            // whose two ids are both null never matches, since mapNotNull keeps null out of the
            // sets.
            val z = if (channelPreference.scope == "group") {
                list3.contains(channelPreference.groupKey?.let { normalizeKeywords(it) })
            } else {
                list.contains(channelPreference.backendId) || list2.contains(channelPreference.normalizedAddressKey)
            }
            if (z) {
                destination.add(channelPreference)
            }
        }
        return destination
    }

    /** A corner mark of the QR code's frame; [scaleX] and [scaleY] (each 1 or -1) turn it to its corner. */
    @JvmStatic
    @Composable
    fun drawPlaceholderBox(scaleX: Float, scaleY: Float, modifier: Modifier) {
        // Two white 4 dp strips along the top and left edges form an L; the graphics layer mirrors
        // it about its centre, so scaleX -1 moves the vertical strip to the right edge.
        Canvas(modifier.size(62.dp).graphicsLayer(scaleX = scaleX, scaleY = scaleY)) {
            val stroke = 4.dp.toPx()
            drawRect(Color.White, size = androidx.compose.ui.geometry.Size(size.width, stroke))
            drawRect(Color.White, size = androidx.compose.ui.geometry.Size(stroke, size.height))
        }
    }

    @JvmStatic
    fun showActivationScreen(code: String, caption: String?, composer: Composer, changed: Int) {
        // Works on ComposerImpl directly to lay out its groups and its layout node by hand.
        val cmp = composer as ComposerImpl
        cmp.startRestartGroup(-1299196650)
        // Change bits: code takes bits 1-3 (4 changed, 2 same) and caption bits 4-6 (32 changed,
        // 16 same), merged with the caller's mask.
        val dirty = (if (cmp.changed(code)) 4 else 2) or changed or (if (cmp.changed(caption)) 32 else 16)
        // Skips when bit 0 is clear and both arguments report unchanged: unchanged code and
        // caption with changed = 0 give dirty 18, and 18 and 0x13 is 18. A changed code gives 20,
        // and 20 and 0x13 is 16, so it recomposes.
        if ((dirty and 0x13) == 18 && cmp.skipping) {
            cmp.skipToGroupEnd()
        } else {
            cmp.startReplaceGroup(1211890878)
            // Without a code only the sign-in spinner and message are shown; the replace and
            // restart groups are closed here in the same order as on the full path before
            // returning.
            if (code.isBlank()) {
                ComposerCalls.run(cmp) { SignInStatus(caption) }
                cmp.endReplaceGroup()
                val earlyScope = cmp.endRestartGroup()
                if (earlyScope != null) {
                    // updateChangedFlags(changed or 1) sets bit 0, so the next pass recomposes
                    // rather than skips.
                    earlyScope.updateScope { c, _ -> showActivationScreen(code, caption, c, updateChangedFlags(changed or 1)) }
                }
                return
            }
            cmp.endReplaceGroup()
            cmp.startReplaceGroup(1211893803)
            // The QR bitmap is rebuilt only when code changed or nothing is remembered yet; a
            // caption change reuses it.
            val codeChanged = (dirty and 0xe) == 4
            var remembered = cmp.rememberedValue()
            if (codeChanged || remembered === Composer.Empty) {
                val activationUrl = "https://tv-activation.example/activate?code=$code&device=tv"
                // QR modules are drawn white on a transparent background; any failure yields no bitmap.
                remembered = runCatching {
                    // H is the highest QR error correction level; the badge drawn over the centre
                    // below covers part of the modules.
                    val matrix = QRCodeWriter().encode(activationUrl, BarcodeFormat.QR_CODE, 640, 640, mapOf(Pair(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)))
                    val qrBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888)
                    // The pixel loop makes 640 x 640 = 409,600 setPixel calls on the composition
                    // thread, once per new code.
                    for (x in 0 until 640) {
                        for (y in 0 until 640) {
                            qrBitmap.setPixel(x, y, if (matrix.get(x, y)) -1 else 0)
                        }
                    }
                    qrBitmap
                }.getOrNull()
                // A failed encode is remembered as null, so the frame shows only its disc and
                // badge until the code changes.
                cmp.updateRememberedValue(remembered)
            }
            val bitmap = remembered as Bitmap?
            cmp.endReplaceGroup()
            cmp.startReplaceGroup(1211896956)
            val base = Modifier
            // The caption sits above the frame, translated and centred in a 438 dp band.
            if (caption != null) {
                ComposerCalls.run(cmp) {
                    Text(Localization.translate(caption), base.offset(28f.dp, 190f.dp).width(438f.dp), Color.White, fontSize = 13.sp, textAlign = TextAlign.Center)
                }
            }
            cmp.endReplaceGroup()
            // The frame is a centred Box at 142, 246 dp and 210 dp square, holding the QR image, a
            // white disc and the badge.
            val frame = base.offset(142f.dp, 246f.dp).size(210f.dp)
            val framePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val frameKey = cmp.compoundKeyHash.hashCode()
            val frameLocals = cmp.currentCompositionLocalMap
            val frameModifier = cmp.materialize(frame)
            val constructNode = ComposeUiNode.Constructor
            cmp.startReusableNode()
            // A new node is created on first composition; later passes reuse the existing one.
            if (cmp.inserting) {
                cmp.createNode(constructNode)
            } else {
                cmp.useNode()
            }
            Updater<ComposeUiNode>(cmp).set(framePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(cmp).set(frameLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val setKey = ComposeUiNode.SetCompositeKeyHash
            // The composite key hash is applied only when inserting or when it differs from the
            // remembered one.
            if (cmp.inserting || cmp.rememberedValue() != frameKey) {
                cmp.updateRememberedValue(frameKey); cmp.apply(frameKey, setKey)
            }
            Updater<ComposeUiNode>(cmp).set(frameModifier, ComposeUiNode.SetModifier)
            cmp.startReplaceGroup(285519939)
            // The replace group keeps slot positions stable whether or not a bitmap exists.
            if (bitmap != null) {
                ComposerCalls.run(cmp) { Image(bitmap.asImageBitmap(), "Sign-in QR code", base.fillMaxSize(1.0f)) }
            }
            cmp.endReplaceGroup()
            ComposerCalls.run(cmp) {
                Box(base.size(59.5.dp).background(Color.White, CircleShape))
                Image(painterResource(R.drawable.ray_qr_badge), null, base.size(42.5.dp))
            }
            cmp.endNode()
            // Each corner mark is 62 dp and overhangs the frame by 14 dp: left 128 = 142 - 14,
            // right 304 + 62 = 366 = 352 + 14, top 232 = 246 - 14 and bottom 408 + 62 = 470 = 456
            // + 14.
            val left = 128f
            val top = 232f
            val right = 304f
            val bottom = 408f
            ComposerCalls.run(cmp) {
                drawPlaceholderBox(1.0f, 1.0f, base.offset(left.dp, top.dp))
                drawPlaceholderBox(-1.0f, 1.0f, base.offset(right.dp, top.dp))
                drawPlaceholderBox(1.0f, -1.0f, base.offset(left.dp, bottom.dp))
                drawPlaceholderBox(-1.0f, -1.0f, base.offset(right.dp, bottom.dp))
            }
        }
        // The full path ends the restart group here and registers the same forced re-entry as the
        // early return.
        val scope = cmp.endRestartGroup()
        if (scope != null) {
            scope.updateScope { c, _ -> showActivationScreen(code, caption, c, updateChangedFlags(changed or 1)) }
        }
    }

    @JvmStatic
    suspend fun filterOutSeries(
        session: RayChannelNavigationPage,
        request: RayChannelBrowseRequest,
        loader: suspend (List<RayChannel>) -> ChannelManagementState,
    ): RayChannelNavigationPage {
        // The loader receives every channel of the page, series included, so the management state
        // covers the whole page.
        val management = loader(session.channels)
        // Series are dropped by kind, ignoring case.
        val list = session.channels.filter { !it.kind.equals("series", true) }
        val updated = request.copy(management = management)
        // The browse request's filters and the account's hidden channels, off the main thread.
        val filter = ChannelFilter(updated.search, null, updated.genres, updated.countries, updated.languages, updated.sourceIds)
        val channels = withContext(Dispatchers.Default) {
            list.filter { !updated.management.isChannelHidden(it) && RayApiClient.matchesFilter(it, filter) }
        }
        // The next cursor passes through unchanged, so a page can come back empty while further
        // pages remain.
        return RayChannelNavigationPage(channels, session.nextCursor)
    }

    @JvmStatic
    fun showPlaybackOverlay(
        label: String,
        selected: Boolean,
        modifier: Modifier,
        onClick: () -> Unit,
        value: Long,
        onToggle: () -> Unit,
        composer: Composer,
        changed: Int
    ) {
        val cmp = composer as ComposerImpl
        cmp.startRestartGroup(1202548749)
        // Six parameters each take a 3-bit slot: 4 or 2 for label, 32 or 16 for selected, 256 or
        // 128 for modifier, 2048 or 1024 for onClick, 16384 or 8192 for value and 131072 or 65536
        // for onToggle, the higher value meaning changed.
        val dirty = changed or (if (cmp.changed(label)) 4 else 2) or (if (cmp.changed(selected)) 32 else 16) or
            (if (cmp.changed(modifier)) 256 else 128) or (if (cmp.changedInstance(onClick)) 2048 else 1024) or
            (if (cmp.changed(value)) 16384 else 8192) or
            (if (cmp.changedInstance(onToggle)) 131072 else 65536)
        // All six reporting unchanged sum to 2 + 16 + 128 + 1024 + 8192 + 65536 = 74898; the
        // 0x12493 mask also tests bit 0, so a forced recomposition is never skipped.
        if ((0x12493 and dirty) == 74898 && cmp.skipping) {
            cmp.skipToGroupEnd()
        } else {
            val color = Color.Transparent
            cmp.startReplaceGroup(-999533228)
            val toggleBits = 0x70000 and dirty
            // The combined click is rebuilt when onToggle or onClick changed, so the remembered
            // lambda never calls a stale callback.
            val toggleChanged = toggleBits == 131072 || (dirty and 0x1c00) == 2048
            var clickBlock = cmp.rememberedValue()
            val empty = Composer.Empty
            if (toggleChanged || clickBlock === empty) {
                // A click toggles first, then runs onClick.
                clickBlock = { onToggle(); onClick() }
                cmp.updateRememberedValue(clickBlock)
            }
            val combinedClick = clickBlock as () -> Unit
            cmp.endReplaceGroup()
            cmp.startReplaceGroup(-999524313)
            // The focus handler captures selected and onToggle, so a change in either rebuilds it.
            val keysChanged = (toggleBits == 131072) || ((dirty and 0x70) == 32)
            var toggleBlock = cmp.rememberedValue()
            if (keysChanged || toggleBlock === empty) {
                // Focus moving onto an unselected entry selects it.
                toggleBlock = { state: androidx.compose.ui.focus.FocusState -> if (state.isFocused && !selected) onToggle() }
                cmp.updateRememberedValue(toggleBlock)
            }
            val toggleHandler = toggleBlock as (androidx.compose.ui.focus.FocusState) -> Unit
            cmp.endReplaceGroup()
            // The entry's label in its colour, with a check while selected.
            ComposerCalls.run(cmp) {
                // Container, focused container and focused border are all transparent and
                // focusedScale is 1, so focus adds no background, border or zoom; the entry reacts
                // to focus only through toggleHandler.
                ClickableSurface(combinedClick, null, modifier, shape = RectangleShape, containerColor = color, focusedContainerColor = color, focusedScale = 1.0f, focusedBorderColor = color, onFocusChange = toggleHandler) {
                    Row(Modifier.padding(horizontal = 16.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        // value is the label and check colour as a packed Long.
                        Text(label, Modifier.weight(1f), Color(value), fontSize = 15.sp)
                        if (selected) Icon(Icons.Filled.Check, null, Modifier.size(18.dp), tint = Color(value))
                    }
                }
            }
        }
        val scope = cmp.endRestartGroup()
        if (scope != null) {
            scope.updateScope { c, _ -> showPlaybackOverlay(label, selected, modifier, onClick, value, onToggle, c, updateChangedFlags(changed or 1)) }
        }
    }

    @Throws(IOException::class)
    fun readPlaylistBytes(stream: InputStream, maxBytes: Int): PlaylistDocumentPrefix {
        // maxBytes outside 1..5,000,000 throws IllegalArgumentException before anything is read.
        if (!(1 <= maxBytes && 5000000 >= maxBytes)) throw IllegalArgumentException("Failed requirement.")
        // The output starts at no more than 8 KiB and grows as data arrives.
        val outputStream = ByteArrayOutputStream(minOf(maxBytes, 8192))
        val buffer = ByteArray(8192)
        // Reads at most one byte past the limit to detect an oversized stream.
        while (outputStream.size() <= maxBytes) {
            // Each read asks for at most the bytes left up to maxBytes + 1. With maxBytes 10 and
            // 10 bytes held it requests 1 byte: end of stream returns those 10 as complete; one
            // more byte makes the size 11, the loop ends and the prefix comes back incomplete.
            val read = stream.read(buffer, 0, minOf(8192, maxBytes - outputStream.size() + 1))
            if (read < 0) {
                return PlaylistDocumentPrefix(outputStream.toByteArray(), true)
            }
            // A zero-length read cannot mean end of stream, since at least one byte was requested,
            // so it is treated as a failed source instead of looping.
            if (read == 0) {
                throw IOException("The selected playlist could not be read. Choose it again.")
            }
            outputStream.write(buffer, 0, read)
        }
        return PlaylistDocumentPrefix(outputStream.toByteArray(), false)
    }

    /** The hero's faint orbit rings that the greeting bubbles sit on (placeholder art). */
    private val heroRings: DrawScope.() -> Unit = {
        for (radius in floatArrayOf(136f, 199f, 212f)) {
            // All three rings share the centre 224.97, 270 dp with 1 dp strokes at 6% white.
            drawCircle(Color.White.copy(alpha = 0.06f), radius.dp.toPx(), Offset(224.97f.dp.toPx(), 270f.dp.toPx()), style = androidx.compose.ui.graphics.drawscope.Stroke(1.dp.toPx()))
        }
    }

    @JvmStatic
    fun showHeroSection(composer: Composer, changed: Int) {
        val cmp = composer as ComposerImpl
        cmp.startRestartGroup(1136577157)
        // With no parameters only changed's low two bits matter: 2 with a skipping composer means
        // nothing needs redrawing.
        if ((changed and 3) == 2 && cmp.skipping) {
            cmp.skipToGroupEnd()
        } else {
            // Twelve greetings pair by position with the twelve bubble specs.
            val greetings: Iterable<String> = listOf(*arrayOf("Hello", "مرحبا", "Ciao", "Hola", "你好", "Labas", "Cześć", "Merhaba", "Aloha", "Bonjour", "Olá", "Bok"))
            // Each bubble: center x, center y, height, font size, horizontal padding, tier, text alpha.
            val bubbles: List<FloatArray> = listOf(*arrayOf(
                    floatArrayOf(336.46f, 184.53f, 37.5f, 16.5f, 26.4f, 1.0f, 0.6f),
                    floatArrayOf(114.02f, 184.53f, 37.5f, 16.5f, 26.4f, 1.0f, 0.6f),
                    floatArrayOf(114.02f, 355.47f, 37.5f, 16.5f, 26.4f, 1.0f, 0.6f),
                    floatArrayOf(336.47f, 355.47f, 37.5f, 16.5f, 26.4f, 1.0f, 0.6f),
                    floatArrayOf(224.97f, 138.22f, 37.5f, 16.5f, 26.4f, 2.0f, 0.4f),
                    floatArrayOf(224.97f, 401.78f, 37.5f, 16.5f, 26.4f, 2.0f, 0.4f),
                    floatArrayOf(130.58f, 95.21f, 30.9f, 13.2f, 22.0f, 3.0f, 0.25f),
                    floatArrayOf(328.18f, 95.21f, 30.9f, 13.2f, 22.0f, 3.0f, 0.25f),
                    floatArrayOf(116.78f, 444.79f, 30.9f, 13.2f, 22.0f, 3.0f, 0.25f),
                    floatArrayOf(331.5f, 444.79f, 30.9f, 13.2f, 22.0f, 3.0f, 0.25f),
                    floatArrayOf(224.97f, 58.27f, 25.4f, 11.0f, 17.6f, 4.0f, 0.15f),
                    floatArrayOf(224.97f, 481.73f, 25.4f, 11.0f, 17.6f, 4.0f, 0.15f)
                ))
            val base = Modifier
            // The root is a 448.5 dp wide, full-height box with a fixed background; clipToBounds
            // trims the oversized glow.
            val rootModifier = base.width(448.5.dp).fillMaxHeight(1.0f).background(Color(4278387459L), RectangleShape).clipToBounds()
            val rootPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val rootKey = cmp.compoundKeyHash.hashCode()
            val rootLocals = cmp.currentCompositionLocalMap
            val rootMaterialized = cmp.materialize(rootModifier)
            val constructNode = ComposeUiNode.Constructor
            cmp.startReusableNode()
            if (cmp.inserting) {
                cmp.createNode(constructNode)
            } else {
                cmp.useNode()
            }
            Updater<ComposeUiNode>(cmp).set(rootPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(cmp).set(rootLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val setRootKey = ComposeUiNode.SetCompositeKeyHash
            if (cmp.inserting || cmp.rememberedValue() != rootKey) {
                cmp.updateRememberedValue(rootKey); cmp.apply(rootKey, setRootKey)
            }
            Updater<ComposeUiNode>(cmp).set(rootMaterialized, ComposeUiNode.SetModifier)
            // The 733 dp glow circle is offset by -142, -96 dp, which puts its centre at 224.5,
            // 270.5 dp, next to the rings' centre.
            val glowModifier = base.size(733f.dp).offset(-142f.dp, -96f.dp)
            val colorStops = arrayOf(
                Pair(0.0f, Color(1493412340)),
                Pair(0.5f, Color(1073981940)),
                Pair(1.0f, Color(240116))
            )
            // The stop pairs are split into the separate colour and position lists RadialGradient
            // takes.
            val colors = ArrayList<Color>(3)
            for (index in 0 until 3) {
                colors.add(colorStops[index].second)
            }
            val stops = ArrayList<Float>(3)
            for (index in 0 until 3) {
                stops.add(colorStops[index].first.toFloat())
            }
            // An unspecified centre uses the middle of the box, and an infinite radius uses the
            // largest radius that fits the drawing area.
            ComposerCalls.run(cmp) { Box(glowModifier.background(RadialGradient(colors, stops, Offset.Unspecified, Float.POSITIVE_INFINITY), CircleShape)) }
            val canvasModifier = base.fillMaxSize(1.0f)
            cmp.startReplaceGroup(-1426860641)
            var drawBlock = cmp.rememberedValue()
            // heroRings is a single instance, so it is remembered once with no keys and never
            // replaced.
            if (drawBlock === Composer.Empty) {
                drawBlock = heroRings
                cmp.updateRememberedValue(drawBlock)
            }
            val onDraw = drawBlock as DrawScope.() -> Unit
            cmp.endReplaceGroup()
            ComposerCalls.run(cmp) {
                Canvas(canvasModifier, onDraw)
                Image(painterResource(R.drawable.ray_hero_logo), null, base.size(127.5.dp).offset(160.45.dp, 204.05.dp))
            }
            cmp.startReplaceGroup(-1426838315)
            var index = 0
            for (greeting in greetings) {
                val next = index + 1
                // A greeting past the last spec is skipped, so extra greetings draw nothing.
                if (index < bubbles.size) {
                    val spec = bubbles[index]
                    // Tier, the sixth value, picks one of four backgrounds; any value other than
                    // 1, 2 or 3 uses the last.
                    val tier = spec[5]
                    val background = if (tier == 1.0f) Color(4280098334L)
                        else if (tier == 2.0f) Color(4279900955L)
                        else if (tier == 3.0f) Color(4279637526L) else Color(4279505940L)
                    // Specs hold centre points and each slot is 200 dp wide, so x is centre minus
                    // 100 and y centre minus half the height. The first spec gives 336.46 - 100 =
                    // 236.46 and 184.53 - 37.5 / 2 = 165.78.
                    val position = base.offset((spec[0] - 100.0f).dp, (spec[1] - spec[2] / 2.0f).dp)
                    val outerModifier = position.size(200f.dp, spec[2].dp)
                    val center = Alignment.Center
                    val outerPolicy = maybeCachedBoxMeasurePolicy(center, false)
                    val outerKey = cmp.compoundKeyHash.hashCode()
                    val outerLocals = cmp.currentCompositionLocalMap
                    val outerMaterialized = cmp.materialize(outerModifier)
                    val construct = ComposeUiNode.Constructor
                    cmp.startReusableNode()
                    if (cmp.inserting) {
                        cmp.createNode(construct)
                    } else {
                        cmp.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(cmp).set(outerPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(cmp).set(outerLocals, setLocals)
                    val setKey = ComposeUiNode.SetCompositeKeyHash
                    if (cmp.inserting || cmp.rememberedValue() != outerKey) {
                        cmp.updateRememberedValue(outerKey); cmp.apply(outerKey, setKey)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(cmp).set(outerMaterialized, setModifier)
                    // The pill's height comes from the spec and its width from its text plus
                    // horizontal padding, centred in the 200 dp slot; RoundedCornerShape(50) gives
                    // fully round ends.
                    val pillModifier = base.height(spec[2].dp).background(background, RoundedCornerShape(50))
                    val paddedModifier = pillModifier.padding(horizontal = spec[4].dp)
                    val innerPolicy = maybeCachedBoxMeasurePolicy(center, false)
                    val innerKey = cmp.compoundKeyHash.hashCode()
                    val innerLocals = cmp.currentCompositionLocalMap
                    val innerMaterialized = cmp.materialize(paddedModifier)
                    cmp.startReusableNode()
                    if (cmp.inserting) {
                        cmp.createNode(construct)
                    } else {
                        cmp.useNode()
                    }
                    Updater<ComposeUiNode>(cmp).set(innerPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(cmp).set(innerLocals, setLocals)
                    if (cmp.inserting || cmp.rememberedValue() != innerKey) {
                        cmp.updateRememberedValue(innerKey); cmp.apply(innerKey, setKey)
                    }
                    Updater<ComposeUiNode>(cmp).set(innerMaterialized, setModifier)
                    val fontSize = spec[3].sp
                    val weight = FontWeight.SemiBold
                    val white = Color.White
                    // Text alpha fades with tier, from 0.6 for the inner bubbles to 0.15 for the
                    // outermost.
                    ComposerCalls.run(cmp) { Text(greeting, color = white.copy(alpha = spec[6]), fontSize = fontSize, fontWeight = weight) }
                    // Two endNode calls close the pill and then its slot, matching the two
                    // startReusableNode calls.
                    cmp.endNode()
                    cmp.endNode()
                }
                index = next
            }
            cmp.endReplaceGroup()
            // Closes the root node opened before the glow.
            cmp.endNode()
        }
        val scope = cmp.endRestartGroup()
        if (scope != null) {
            scope.updateScope { c, _ -> showHeroSection(c, updateChangedFlags(changed or 1)) }
        }
    }

    fun parseThreadCount(text: String): Int? {
        // Finds the first line starting with Threads:, case-sensitively; with no such line the
        // result is null.
        val lines = text.lineSequence()
        val iterator = lines.iterator()
        var match: String?
        do {
            if (!iterator.hasNext()) {
                match = null
                break
            }
            match = iterator.next()
        } while (!match.startsWith("Threads:", false))
        val threadsLine = match ?: return null
        // The text after the first colon is trimmed, so a line such as Threads: 12 with a tab or
        // spaces yields 12.
        val value = threadsLine.substringAfter(':', threadsLine).trim().toString()
        val count = value.toIntOrNull() ?: return null
        // Counts outside 1..1,000,000 return null just like unparsable ones.
        return if (1 <= count && count < 1000001) count else null
    }

    @JvmStatic
    suspend fun <T> withTimeoutRetry(
        key: String,
        policy: ChannelRetryPolicy,
        clock: () -> Long,
        wait: suspend (Long) -> Unit,
        onProgress: suspend (ProviderRecoveryState) -> Unit,
        cleanup: () -> Unit,
        block: suspend () -> T,
    ): T {

        // remainingMillis returns the time elapsed since startedAt, so every comparison below is
        // elapsed time against the policy budget.
        val startedAt = clock()
        var attempts = 0
        var lastError: IOException? = null
        while (true) {
            currentCoroutineContext().ensureActive()
            // A used-up budget at the top of a round ends the loop: one last progress report, then
            // ChannelUnavailableException carrying the last transient error or a new timeout.
            if (remainingMillis(clock, startedAt) >= policy.timeoutMs) {
                val elapsedMs = remainingMillis(clock, startedAt)
                val info = ProviderRecoveryState(
                    active = false,
                    attempts = attempts,
                    elapsedMs = elapsedMs,
                    httpStatus = (lastError as? ProviderHttpException)?.statusCode,
                    resource = key,
                )
                onProgress(info)
                val error = lastError ?: SocketTimeoutException("The channel provider request timed out.")
                throw ChannelUnavailableException(info, error)
            }

            val attempt = attempts + 1
            val remainingMs = policy.timeoutMs - remainingMillis(clock, startedAt)
            val error: IOException = try {
                // Each attempt gets only the time left in the overall budget, not a fixed
                // per-attempt timeout.
                val result = withTimeout(remainingMs) { block() }
                // A result arriving after the budget is discarded: the SocketTimeoutException
                // thrown below is caught by the IOException branch, counts as transient and then
                // meets the backoff check like any other failure.
                if (remainingMillis(clock, startedAt) <= policy.timeoutMs) {
                    // Success reports progress only when earlier attempts failed, marking recovery
                    // with active false.
                    if (attempt > 1) {
                        onProgress(
                            ProviderRecoveryState(
                                active = false,
                                attempts = attempt,
                                elapsedMs = remainingMillis(clock, startedAt),
                                resource = key,
                            )
                        )
                    }
                    return result
                }
                throw SocketTimeoutException("The channel provider request timed out.")
            } catch (timeout: TimeoutCancellationException) {
                // TimeoutCancellationException extends CancellationException, so its catch must
                // come first; after cleanup, unless the caller itself was cancelled, the timeout
                // becomes a retryable SocketTimeoutException.
                cleanup()
                currentCoroutineContext().ensureActive()
                SocketTimeoutException("The channel provider request timed out.")
            } catch (cancelled: CancellationException) {
                // Any other cancellation cleans up and propagates.
                cleanup()
                throw cancelled
            } catch (failure: IOException) {
                cleanup()
                currentCoroutineContext().ensureActive()
                // Non-transient I/O errors escape at once; exceptions outside IOException
                // propagate with no cleanup call.
                if (!isTransientError(failure)) throw failure
                failure
            }

            val statusCode = (error as? ProviderHttpException)?.statusCode
            // Exponential backoff, doubled once per earlier attempt and capped at the policy maximum.
            var backoffMs = policy.initialBackoffMs
            // Example with initial 500 ms and maximum 4,000 ms: attempt 1 waits 500, attempt 2
            // 1,000, attempt 3 2,000, attempt 4 4,000, and later attempts stay at 4,000 because
            // 4,000 > 2,000 selects the cap. The doubling count is capped at 31.
            repeat((attempt - 1).coerceIn(0, 31)) {
                backoffMs = if (backoffMs > policy.maxBackoffMs / 2) policy.maxBackoffMs else backoffMs * 2
            }
            // A ProviderHttpException's retryAfter replaces the backoff when it is longer.
            val delayMs = maxOf(backoffMs, (error as? ProviderHttpException)?.retryAfter ?: 0L)
            val info = ProviderRecoveryState(
                active = true,
                attempts = attempt,
                elapsedMs = remainingMillis(clock, startedAt),
                retryDelayMs = delayMs,
                httpStatus = statusCode,
                resource = key,
            )
            // Gives up when attempts are exhausted or the wait would not end before the budget,
            // reporting inactive progress first.
            if (attempt >= policy.maxAttempts || delayMs >= policy.timeoutMs - remainingMillis(clock, startedAt)) {
                onProgress(info.copy(active = false))
                throw ChannelUnavailableException(info.copy(active = false), error)
            }
            onProgress(info)
            wait(delayMs)
            // attempts and lastError update only after the wait, so a timeout report at the loop
            // top carries the latest attempt count and error.
            attempts = attempt
            lastError = error
        }
    }

    /** Corner radius of the full-width action buttons. */
    val ButtonCornerRadius: Dp = 14.dp

    /** A full-width button: its colour, a border and a soft shadow, the content centred. */
    @Composable
    private fun RoundedActionButton(
        onClick: () -> Unit,
        modifier: Modifier,
        shape: androidx.compose.ui.graphics.Shape,
        containerColor: Color,
        borderColor: Color,
        borderWidth: Dp,
        shadowColor: Color,
        content: @Composable () -> Unit,
    ) {
        // Modifier order matters: the shadow is drawn outside the clip, the clip bounds the
        // background and click ripple, and the padding lies inside the clickable area so the whole
        // pill responds.
        Box(
            modifier.shadow(8.dp, shape, ambientColor = shadowColor, spotColor = shadowColor).clip(shape).background(containerColor)
                .border(borderWidth, borderColor, shape).clickable(onClick = onClick).heightIn(min = 48.dp).padding(horizontal = 16.dp, vertical = 12.dp),
            contentAlignment = Alignment.Center,
        ) { content() }
    }

    /** The play mark a thumbnail shows while it has no image. */
    @Composable
    private fun PlaceholderGlyph(color: Color, size: Dp) {
        Icon(Icons.Filled.PlayArrow, null, Modifier.size(size), tint = color)
    }

    @JvmStatic
    @Composable
    fun ShowLoadingOverlay(
        message: String,
        color: Color,
        modifier: Modifier = Modifier,
        shadowColor: Color = Color.Transparent,
        onClick: () -> Unit,
    ): Unit {

        // Any colour but white gets a dark grey border and white text; white gets a white border
        // and black text.
        RoundedActionButton(
            onClick = onClick,
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(ButtonCornerRadius),
            containerColor = color,
            borderColor = if (color != Color.White) Color(0xFF414143) else Color.White,
            borderWidth = 1.dp,
            shadowColor = shadowColor,
        ) {
            Text(text = message, color = if (color == Color.White) Color.Black else Color.White)
        }
    }

    /**
     * [ShowLoadingOverlay] as its Java restart lambda (IconLambda, mode 0) calls it: the colours as
     * packed Longs, drawn with the caller's composer; bit 2 of [defaults] leaves the modifier and bit
     * 3 the shadow colour to their defaults. It recomposes through IconLambda.
     */
    @JvmStatic
    fun ShowLoadingOverlay(
        message: String, color: Long, modifier: Modifier?, shadowColor: Long, onClick: () -> Unit,
        composer: Composer, changed: Int, defaults: Int,
    ) {
        val restart = composer.startRestartGroup(-1146279130)
        val shownModifier = if (defaults and 4 != 0) Modifier else modifier ?: Modifier
        // Each packed Long is read as Color's raw bits, colour space included.
        val shadow = if (defaults and 8 != 0) Color.Transparent else Color(shadowColor.toULong())
        ComposerCalls.run(restart) { ShowLoadingOverlay(message, Color(color.toULong()), shownModifier, shadow, onClick) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(IconLambda(message, color, modifier, shadowColor, onClick, changed, defaults) as (Composer, Int) -> Unit)
    }

    /** A box of [size] dp filled with [color] (packed), drawn with the caller's composer; it recomposes through TimedLayoutStep. */
    @JvmStatic
    fun showTintedBox(color: Long, size: Float, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1616284453)
        ComposerCalls.run(restart) { Box(Modifier.size(size.dp).background(Color(color.toULong()))) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(TimedLayoutStep(size, changed, color) as (Composer, Int) -> Unit)
    }

    /** StatusSection (IconRenderer.kt) drawn with the caller's composer; it recomposes through ScreenAction (mode 1). */
    @JvmStatic
    fun StatusSection(title: String, content: androidx.compose.runtime.internal.ComposableLambda, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1502373163)
        ComposerCalls.run(restart) { app.media2.StatusSection(title) { content.invoke(androidx.compose.runtime.currentComposer, 0) } }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ScreenAction(title, content, changed, 1) as (Composer, Int) -> Unit)
    }

    /** The Cinema home's empty-state art (HomeTabs.kt's EmptyState) drawn with the caller's composer; it recomposes through DeviceStateAction (mode 0). */
    @JvmStatic
    fun EmptyState(modifier: Modifier, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(1484371046)
        ComposerCalls.run(restart) { app.media2.EmptyState(modifier) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(DeviceStateAction(modifier, changed, 0) as (Composer, Int) -> Unit)
    }

    // Milliseconds elapsed since startedAt, never negative.
    fun remainingMillis(clock: () -> Long, startedAt: Long): Long = (clock() - startedAt).coerceAtLeast(0L)

    @Composable
    fun SignInStatus(signInMessage: String?): Unit {

        // The large vertical padding places the spinner and message low in the area; a null
        // message falls back to a fixed preparing text.
        Box(
            modifier = Modifier.padding(vertical = 260.dp).widthIn(max = 494.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(modifier = Modifier.size(34.dp), color = Color.White, strokeWidth = 3.dp)
                Text(
                    text = localizedText(signInMessage ?: "Preparing secure sign-in…"),
                    modifier = Modifier.widthIn(max = 360.dp),
                    color = Color.White.copy(alpha = 0.72f),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

    /**
     * [runWhileCurrent] under the name its frame SuspendCallContinuation re-enters: [block] runs after
     * [prepare] only while [isCurrent] holds (the frame keeps the check, ChannelMatchCheck, and the
     * block across the preparation).
     */
    @JvmStatic
    suspend fun runIfAllowed(isCurrent: () -> Boolean, prepare: suspend () -> Unit, block: suspend () -> Any?): Any? =
        runWhileCurrent(isCurrent, prepare, block)

    fun isTransientError(error: IOException): Boolean {
        // A long or cyclic cause chain, or any certificate failure in it, is never retried.
        val chain = ArrayList<Throwable>()
        // Identity comparison spots a throwable seen before, ending a cause chain that loops back
        // on itself.
        val seen = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
        var current: Throwable? = error
        while (current != null) {
            // The walk stops at 16 links; reaching the limit, revisiting a throwable or meeting
            // any certificate-type cause returns false.
            if (chain.size >= 16 || !seen.add(current) || current.hasCertificateTransportCause()) return false
            chain.add(current)
            current = current.cause
        }
        // With a TLS handshake failure anywhere in the chain, a retry needs the innermost cause to
        // be an EOF, socket or socket-timeout error and every link to be one of those or a
        // handshake failure. SSLHandshakeException caused by EOFException retries; a bare
        // SSLHandshakeException does not, being its own last link.
        val tunnelTlsFailure = chain.any { it is SSLHandshakeException }
        if (tunnelTlsFailure) {
            if (chain.last() !is EOFException &&
                chain.last() !is SocketException &&
                chain.last() !is SocketTimeoutException
            ) return false
            return chain.all { throwable ->
                throwable is SSLHandshakeException ||
                    throwable is SocketException ||
                    throwable is SocketTimeoutException ||
                    throwable is EOFException
            }
        }
        // Without a handshake failure the top error's type decides: HTTP 408, 429, 500, 502, 503
        // and 504, invalid media, protocol errors with no recognised failure reason, and plain
        // timeout, socket, unknown-host and EOF errors retry.
        return when (error) {
            is ProviderHttpException -> error.statusCode in setOf(408, 429, 500, 502, 503, 504)
            is InvalidMediaException -> true
            is ProtocolException -> ChannelRenderer.protocolFailureReason(error) == null
            else -> error is SocketTimeoutException ||
                error is SocketException ||
                error is java.net.UnknownHostException ||
                error is EOFException
        }
    }

    /**
     * SSLPeerUnverifiedException is itself an SSLException; every SSLException except the
     * handshake kind counts here.
     */
    private fun Throwable.hasCertificateTransportCause(): Boolean =
        this is CertificateException ||
            this is CertPathValidatorException ||
            this is SSLPeerUnverifiedException ||
            (this is SSLException && this !is SSLHandshakeException)

    @JvmStatic
    suspend fun loadInviteLink(
        identity: RayActivationSession?,
        loading: MutableState<Boolean>,
        error: MutableState<String?>,
        api: ReferralClient,
        program: MutableState<ReferralProgram>,
        link: MutableState<String>,
        stats: MutableState<RayReferralStats?>,
    ) {
        // A load already running wins; a second call returns without touching any state.
        if (loading.value) return
        loading.value = true
        error.value = null
        // A failed program fetch keeps the previous program value.
        program.value = runCatching {
            api.fetchProgram()
        }.getOrDefault(program.value)
        // Without an identity the link and stats are cleared and a sign-in message takes the error
        // slot.
        if (identity == null) {
            link.value = ""
            stats.value = null
            error.value = "Sign in to Ray to create an invite link and send invitations."
            loading.value = false
            return
        }
        // A failed link fetch clears the link, shows the failure's message or a generic one, and
        // returns without fetching stats.
        val referralAccount = runCatching {
            api.fetchInviteLink(identity)
        }.getOrElse { failure ->
            link.value = ""
            error.value = failure.message ?: "The referral service is unavailable."
            loading.value = false
            return
        }
        link.value = referralAccount
        // Stats are optional: a failure leaves them null while the link stays shown.
        stats.value = runCatching {
            api.fetchStats(identity)
        }.getOrNull()
        loading.value = false
    }

    @Throws(IOException::class)
    fun decodePlaylistText(prefix: PlaylistDocumentPrefix): String {
        // Only a complete prefix within the 5,000,000-byte cap may be decoded; otherwise
        // IllegalArgumentException.
        require(prefix.complete && prefix.bytes.size <= 5_000_000)
        return try {
            // The decoder reports bad input instead of replacing it, so one invalid byte sequence
            // rejects the whole file. A leading byte-order mark survives decoding; splitLines
            // removes it.
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(prefix.bytes))
                .toString()
        } catch (_: CharacterCodingException) {
            throw IOException("The selected playlist is not valid UTF-8 text.")
        }
    }

    /** [LabeledImageRowContent] drawn with the caller's composer; it recomposes through InputComposable (mode 0). */
    @JvmStatic
    fun LabeledImageRow(image: ImageVector, contentDescription: String, selected: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1027415722)
        ComposerCalls.run(restart) { LabeledImageRowContent(image, contentDescription, selected, onClick) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(InputComposable(image, contentDescription, selected, onClick, changed, 0) as (Composer, Int) -> Unit)
    }

    @Composable
    private fun LabeledImageRowContent(
        image: ImageVector,
        contentDescription: String,
        selected: Boolean,
        onClick: () -> Unit,
    ) {
        // Clip before clickable keeps the ripple inside the rounded corners, and padding after
        // clickable keeps the whole 30 dp square tappable around a 24 dp glyph.
        Icon(
            imageVector = image,
            contentDescription = contentDescription,
            modifier = Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(6))
                .clickable(onClick = onClick)
                .padding(3.dp),
            tint = if (selected) Color(0xFF107EF2) else Color(if (SyncUtils.enabled) 0xFFF5F6F8 else 0xFF0B0B0C),
        )
    }

    /**
     * The key is the fixed prefix plus 24 hex chars of the SHA-256 of portal and MAC joined by a
     * pipe; the same pair always yields the same key.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun buildStalkerKey(portal: String, mac: String): String =
        "local-stalker-".prefixWithSha256("$portal|$mac")

    @JvmStatic
    @Composable
    fun ThumbnailImage(item: MediaItem, modifier: Modifier) {
        val context = LocalContext.current
        // Local content and file URIs are loaded through an explicit request; other items use their thumbnail.
        val imageModel: Any? = if (item.uri.startsWith("content:") ||
            item.uri.startsWith("file:")
        ) {
            // ImageDecoderDecoder decodes through Android's ImageDecoder, which also handles
            // animated images; crossfade fades the image in once loaded.
            ImageRequest.Builder(context)
                .data(item.uri)
                .apply { decoderFactory(ImageDecoderDecoder.Factory()) }
                .crossfade(true)
                .build()
        } else {
            item.thumbnailUri
        }
        // The gradient runs diagonally; an infinite end offset resolves to the box's bottom-right
        // corner.
        val placeholderColors = listOf(
            Color(0xFF107EF2).copy(alpha = 0.24f),
            Color(if (SyncUtils.enabled) 0xFF1D1E1E else 0xFFEFF2F6),
        )
        Box(
            modifier = modifier.background(
                Brush.linearGradient(
                    colors = placeholderColors,
                    start = Offset.Zero,
                    end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
                )
            ),
            contentAlignment = Alignment.Center,
        ) {
            // A null thumbnail shows the play glyph; while an image loads or after it fails, the
            // gradient stays visible.
            if (imageModel != null) {
                AsyncImage(
                    model = imageModel,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                PlaceholderGlyph(Color(0xFF107EF2), 30.dp)
            }
        }
    }

    /**
     * optString returns an empty string for a missing key and the text null for JSON null, so both
     * count as absent along with blank values.
     */
    fun optNonBlankString(name: String, json: JSONObject): String? =
        json.optString(name).takeUnless { it.isBlank() || it == "null" }

    fun RetryAction2.resolveOrGenerateId(requestedId: String?): String? {
        // A supplied id must already be a canonical UUID, else IllegalArgumentException.
        requestedId?.let { require(it.toValidUuid() == it) }
        return when (this) {
            // These actions reuse the caller's id, which may be null.
            RetryAction2.Create,
            RetryAction2.Update,
            RetryAction2.Verify,
            RetryAction2.Resume,
            -> requestedId
            // These actions always mint a new random UUID and ignore any supplied id.
            RetryAction2.Restore, RetryAction2.Retry, RetryAction2.Regenerate -> UUID.randomUUID().toString().also {
                require(it.toValidUuid() == it)
            }
        }
    }

    @JvmStatic
    @Composable
    fun MediaDetailsCard(media: MediaItem, onClick: () -> Unit, onFavoriteClick: () -> Unit) {
        // A 1.6 aspect thumbnail with kind, favourite and duration badges over it, then a one-line
        // title and a subtitle and quality line, all inside one clickable card.
        Column(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(SyncUtils.getSurfaceColor()).clickable(onClick = onClick).padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(1.6f).clip(RoundedCornerShape(12.dp)).background(Color(4279271154L).copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center
            ) {
                ThumbnailImage(media, Modifier.fillMaxSize())
                // Kind badge
                Box(modifier = Modifier.align(Alignment.TopStart).padding(8.dp).clip(RoundedCornerShape(6.dp)).background(SyncUtils.getOverlayColor().copy(alpha = 0.66f)).padding(horizontal = 8.dp, vertical = 3.dp)) {
                    Text(text = media.kind.label, color = Color(4279271154L), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                // Favorite toggle
                Box(
                    modifier = Modifier.align(Alignment.TopEnd).padding(6.dp).size(30.dp).clip(RoundedCornerShape(8.dp)).background(SyncUtils.getOverlayColor().copy(alpha = 0.66f)).clickable(onClick = onFavoriteClick),
                    contentAlignment = Alignment.Center
                ) {
                    // A filled star marks a favourite, an outline star otherwise; the badge around
                    // it has its own click target, separate from the card's onClick.
                    Text(text = if (media.favorite) "\u2605" else "\u2606", color = if (media.favorite) Color(4279271154L) else SyncUtils.getBorderColor(), fontSize = 16.sp)
                }
                // Duration badge
                Box(modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp).clip(RoundedCornerShape(6.dp)).background(SyncUtils.getOverlayColor().copy(alpha = 0.66f)).padding(horizontal = 8.dp, vertical = 3.dp)) {
                    Text(text = media.duration, color = SyncUtils.getTextColor(), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
            Text(text = media.title, color = SyncUtils.getTextColor(), fontSize = 15.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            Text(text = "${media.subtitle} \u2022 ${media.quality}", color = SyncUtils.getBorderColor(), fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
    }

    @JvmStatic
    @Composable
    fun MediaSummaryRow(media: MediaItem, onClick: () -> Unit) {
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(SyncUtils.getSurfaceColor()).clickable(onClick = onClick).padding(11.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ThumbnailImage(media, Modifier.size(98.dp, 62.dp).clip(RoundedCornerShape(11.dp)))
            Spacer(modifier = Modifier.width(14.dp))
            // weight with fill true gives the text column all width left after the 98 dp thumbnail
            // and spacer, so long titles wrap to two lines and then ellipsize.
            Column(modifier = Modifier.weight(1.0f, true), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                Text(text = media.title, color = SyncUtils.getTextColor(), fontSize = 15.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 2)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = LanguageSettings.translate("\u25f7"), color = SyncUtils.getBorderColor(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(text = media.duration, color = SyncUtils.getBorderColor(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }

    /**
     * Marks the owner's storage as revoked and clears the upload files of every session
     * whose execution lock can be taken. Returns false if any session was still locked.
     */
    @Throws(IOException::class)
    fun cleanUpRevokedSession(root: File, owner: String): Boolean {
        // The owner name must be exactly 64 lower-case hex chars, which also keeps separators and
        // dot segments out of the path.
        val pattern: Pattern = Pattern.compile("[a-f0-9]{64}")
        if (!pattern.matcher(owner).matches()) {
            throw UploadException(null, "storage", null)
        }
        // Root and owner directories are created owner-only when missing.
        createPrivateDirectory(root)
        val file = File(root, owner)
        createPrivateDirectory(file)
        // The revoked marker is forced to storage and its directory synced before any deletion, so
        // the marker persists even if cleanup stops midway.
        val channel: FileChannel = SyncUtils.openPrivateFileChannel(File(file, "revoked"))
        channel.use { it.force(true) }
        fsyncDirectory(file)
        val files: Array<File>? = file.listFiles()
        if (files == null) {
            throw UploadException(null, "storage", null)
        }
        // A listing of more than 4,097 entries throws.
        if (files.size > 4097) {
            throw UploadException(null, "storage", null)
        }
        var allCleared = true
        for (sessionDir in files) {
            if (sessionDir.name != "revoked") {
                val name: String = sessionDir.name
                val sessionPattern: Pattern = Pattern.compile("[a-f0-9]{64}")
                // Every other entry must be a real directory, not a symlink, named by 64 hex
                // chars.
                if (!sessionPattern.matcher(name).matches() || !Files.isDirectory(sessionDir.toPath(), LinkOption.NOFOLLOW_LINKS)) {
                    throw UploadException(null, "storage", null)
                }
                val lockChannel: FileChannel = SyncUtils.openPrivateFileChannel(File(sessionDir, "execution.lock"))
                lockChannel.use {
                    // tryLock never waits: a lock held by another process returns null and one
                    // held in this JVM throws OverlappingFileLockException; both leave the session
                    // in place and make the result false.
                    val locked: FileLock? = try {
                        it.tryLock()
                    } catch (e: OverlappingFileLockException) {
                        null
                    }
                    if (locked == null) {
                        allCleared = false
                    } else {
                        locked.use {
                            val entries: Array<File>? = sessionDir.listFiles()
                            if (entries == null) {
                                throw UploadException(null, "storage", null)
                            }
                            for (entry in entries) {
                                if (entry.name != "execution.lock") {
                                    // Only known upload files may be present in a session directory
                                    if (!listOf("manifest", "manifest.partial", "audio", "audio.partial").contains(entry.name) || !Files.isRegularFile(entry.toPath(), LinkOption.NOFOLLOW_LINKS)) {
                                        throw UploadException(null, "storage", null)
                                    }
                                    // Deletion happens only while this call holds the session's
                                    // execution lock.
                                    Files.delete(entry.toPath())
                                }
                            }
                            // Syncing the directory makes the deletions durable before the lock is
                            // released.
                            fsyncDirectory(sessionDir)
                        }
                    }
                }
            }
        }
        // True means every session directory was emptied; the marker stays either way.
        return allCleared
    }

    fun matchedCode(state: SignInState2?, expected: String?, code: String): String? {
        val trimmed: String = code.trim()
        // A null state or an all-blank code gives null.
        if (state == null || trimmed.length <= 0) {
            return null
        }
        // Both sides are trimmed before comparing, so surrounding spaces do not matter; a null
        // expected value never matches.
        if (trimmed != expected?.trim()) {
            return null
        }
        return trimmed
    }

    /** The item as the subtitle jobs describe its stream (Java's name of [MediaItem.toDisplayModel]). */
    @JvmStatic
    fun toDisplayModel(item: MediaItem): RayWebExtractedSource = item.toDisplayModel()

    @Throws(IOException::class)
    fun createPrivateDirectory(file: File) {
        try {
            // Created with rwx------ so only the owning user can enter it; an existing directory
            // keeps its current permissions.
            Files.createDirectory(
                file.toPath(),
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")),
            )
        } catch (e: FileAlreadyExistsException) {
            // An existing entry is checked below
        }
        // NOFOLLOW_LINKS makes a symlink to a directory fail this check, as does a plain file of
        // that name.
        if (!Files.isDirectory(file.toPath(), LinkOption.NOFOLLOW_LINKS)) throw IOException("Private upload storage is unavailable.")
        // Syncing the parent persists the new directory entry; a path with no parent fails
        // requireNotNull.
        fsyncDirectory(requireNotNull(file.parentFile))
        if (Files.isDirectory(file.toPath(), LinkOption.NOFOLLOW_LINKS)) return
        throw UploadException(null, "storage", null)
    }

    fun withDuration(media: MediaItem, durationMs: Long): MediaItem {
        // Only an external item whose duration is still 0 takes a positive measured duration;
        // every other item comes back unchanged.
        if (media.externalSource == null || media.durationMs != 0L || durationMs <= 0L) {
            return media
        }
        return media.copy(durationMs = durationMs)
    }

    @JvmStatic
    fun MediaItem.displayLabel(formatter: LabelFormatter): String = labelFor(descriptorOf(this), formatter)

    @JvmStatic
    @Throws(InvalidJobResponse::class)
    fun checkSubtitleJob(expectedJobId: String, response: JSONObject) {
        // opt returns the raw value, so a job_id sent as a number, or differing in any char,
        // fails.
        if (response.opt("job_id") != expectedJobId) {
            throw InvalidJobResponse()
        }

        val state = response.opt("state") as? String
        if (state.isNullOrBlank()) throw InvalidJobResponse()
        // Only failed and superseded throw here; every other non-blank state, finished or not,
        // passes.
        when (state) {
            "failed" -> {
                val error = response.optJSONObject("error")
                // With an error object its code is used even when empty, since optString returns
                // an empty string rather than null; the top-level error_code applies only when no
                // error object exists. retryable stays null unless a real boolean is found.
                throw JobFailedException(
                    code = error?.optString("code") ?: response.optString("error_code"),
                    retryable = error?.opt("retryable") as? Boolean ?: response.opt("retryable") as? Boolean,
                )
            }

            "superseded" -> {
                throw IllegalStateException(
                    "This subtitle job was replaced by a newer retry. Start again to follow the latest result.",
                )
            }
        }
    }

    @JvmStatic
    fun parsePageInfo(data: JSONObject?): PageCheckpoint {
        // Null data or an out-of-range value falls back to page 1 and 0 seen.
        val nextPage = (data?.optInt("next_page", 1) ?: 1)
            .takeIf { it >= 1 } ?: 1
        val seenCount = (data?.optInt("seen", 0) ?: 0).takeIf { it >= 0 } ?: 0
        val rawTotal = data?.opt("total")
        // total is parsed from its text form, so 12 and "12" both give 12, 12.5 gives null, and a
        // negative total becomes 0.
        val totalCount = rawTotal?.toString()?.toIntOrNull()?.coerceAtLeast(0)
        val rawPageSize = data?.opt("page_size")
        // page_size must parse as a positive integer, else null.
        val pageSize = rawPageSize?.toString()?.toIntOrNull()?.takeIf { data != null && rawPageSize != null && it > 0 }
        // A JSON null fingerprint comes back from optString as the text null and is dropped with
        // blank ones.
        val fingerprint = data?.optString("fingerprint")?.takeIf { it.isNotBlank() && it != "null" }
        return PageCheckpoint(
            nextPage = nextPage,
            seenCount = seenCount,
            totalCount = totalCount,
            pageSize = pageSize,
            fingerprint = fingerprint,
            complete = data?.optBoolean("complete", false) ?: false
        )
    }

    @JvmStatic
    @Throws(InvalidJobResponse::class)
    fun requireCompletedJob(expectedJobId: String, data: JSONObject) {
        checkSubtitleJob(expectedJobId, data)
        // After the shared checks only the completed state passes; unfinished states that
        // checkSubtitleJob accepts fail here.
        if (data.optString("state") != "completed") throw InvalidJobResponse()
    }


    /**
     * Either the MIME type or a URI path ending in .mpd, in any case, marks DASH; the query string
     * is ignored because only the path is checked, and an unparsable URL counts as not DASH.
     */
    @JvmStatic
    fun RayWebExtractedSource.isDashManifest(): Boolean =
        mimeType.equals("application/dash+xml", ignoreCase = true) ||
                runCatching { URI(url).path.orEmpty().endsWith(".mpd", ignoreCase = true) }.getOrDefault(false)

    @JvmStatic
    fun parseMoovAtoms(bytes: ByteArray, options: () -> Unit): Map<Int, Int> {
        val parser = Mp4BoxParser(bytes, options)
        val limit = parser.buffer.limit()
        // Accepts 8 bytes, one box header, up to 8,388,608 bytes inclusive.
        if (limit < 8 || limit >= 8388609) parser.throwInvalid()
        val moov = parser.readBox(0, parser.buffer.limit())
        // The whole input must be exactly one "moov" box
        if (moov.type != "moov" || moov.end != parser.buffer.limit()) parser.throwInvalid()
        // Children of moov are parsed at depth 1, starting after its header.
        parser.parseBoxes(moov.payload, moov.end, 1, null, false)
        // At least one track must be found.
        if (parser.tracksById.isEmpty()) parser.throwInvalid()
        return parser.tracksById.toMap()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun ReadableMediaSource.hasValidMediaHeader(): Boolean {
        val source = asMediaDataSource()
        source.use {
            // Reads up to 564 bytes from the start, fewer when the source is shorter; readAt may
            // return less than asked, so the loop resumes from the bytes already read.
            val header = ByteArray(min(564L, size).toInt())
            var read = 0
            while (read < header.size) {
                val next = source.readAt(read.toLong(), header, read, header.size - read)
                // A zero or negative count before the buffer fills throws, since the declared size
                // promised more data.
                if (next <= 0) throw FetchException("The video source returned incomplete media.", 0)
                read += next
            }
            return isSupportedMediaHeader(header)
        }
    }

    @JvmStatic
    @Throws(URISyntaxException::class, NoSuchAlgorithmException::class)
    internal fun buildLocalCacheKey(source: RayNormalizedXtreamAccount): String {
        // Scheme and host are lower-cased, the port is -1 when the URL gives none, and the
        // username keeps its case, so URLs differing only in host case share a key.
        val uri = URI(source.serverUrl)
        return "local-xtream-".prefixWithSha256(
            "${uri.scheme.lowercase(Locale.US)}://${uri.host.lowercase(Locale.US)}:${uri.port}/${source.username}"
        )
    }

    @JvmStatic
    @JvmOverloads
    @JvmName("startExternalSubtitles")
    internal fun startExternalSubtitles(
        contentLanguageStore: ContentLanguageStore,
        apiClient: RayApiClient,
        mediaItem: MediaItem,
        onDone: (() -> Unit)?,
        identity: RequestIdentity?,
        uriOverride: String?,
        scope: CoroutineScope,
        refresh: Boolean,
        audioSelectionState: MutableState<String?>,
        audioTrackState: MutableState<AudioTrackSelection?>,
        statusState: MutableState<ItemOutcome?>,
        jobState: MutableState<Job?>,
        selectionState: MutableState<String?>,
        labelState: MutableState<String?>,
        trackLabelState: MutableState<String?>,
        readyState: MutableState<Boolean>,
        errorState: MutableState<String?>,
        timeshift: TimeshiftState?,
        context: Context,
        liveSubtitleState: MutableState<LiveSubtitlePipeline?>,
        statusMessageState: MutableState<String?>,
        recordingHostState: MutableState<PauseRewindController?>,
        cache: SubtitleCache,
        subtitleState: MutableState<String?>,
        target: SubtitleTarget = contentLanguageStore.getPreferredLanguage(),
        accountSource: () -> AudioTrackSelection? = {
            audioTrackState.value
        }
    ) {
        // Without a complete signed-in session the request stops: external media log a warning,
        // the status clears and onDone runs, the only path here that calls it.
        if (apiClient.store.currentSession()?.let { BillingUtils.isComplete(it) } != true) {
            mediaItem.takeIf { it.externalSource != null }?.let { externalMedia ->
                RayTelemetry.recordWarning(
                    "External subtitles require sign-in",
                    ExternalMediaUtils.externalTrackAttributes(externalMedia, "sign_in_required")
                )
            }
            statusState.value = null
            onDone?.invoke()
            return
        }
        // accountSource defaults to the currently selected track.
        val audioTrack = accountSource()
        val externalSubtitleError = mediaItem.toDisplayModel().unsupportedSubtitleReason(audioTrack)
        val externalMedia = mediaItem.externalSource
        // Unsupported DASH cases end with a Failed status carrying the reason.
        if (externalSubtitleError != null) {
            statusState.value = Failed(externalSubtitleError)
            return
        }
        val activeJob = jobState.value
        // A job still running is left alone; the call does nothing rather than restart it.
        if (activeJob?.isActive == true) {
            return
        }
        if (audioTrack == null) {
            externalMedia?.let {
                RayTelemetry.recordWarning(
                    "External subtitles have no selected audio",
                    ExternalMediaUtils.externalTrackAttributes(mediaItem, "audio_selection_required")
                )
            }
            val message = "Wait for the audio tracks to load, then choose an audio track and try again."
            statusState.value = Failed(message)
            return
        }
        // Stores the selection; a different track clears results of the old one.
        selectAudioTrack(mediaItem, audioTrackState, selectionState, statusState, labelState, audioTrack)
        // The previous fingerprint and account key are read before being overwritten, for the
        // regeneration check further down.
        val previousFingerprint = labelState.value
        val previousAccountKey = trackLabelState.value
        val session = identity?.session
        val requestAccountKey = session?.let { RayStore.accountKey(it) }
        labelState.value = audioTrack.fingerprint()
        trackLabelState.value = requestAccountKey
        val displayMedia = mediaItem.toDisplayModel()
        readyState.value = true
        errorState.value = null
        contentLanguageStore.rememberLanguage(mediaItem.id, target)
        val liveChannel = mediaItem.liveChannel
        // Live channels take a streaming pipeline instead of a subtitle job.
        if (liveChannel != null) {
            val requestIdentity = apiClient.refreshActivation(refresh)
            if (requestIdentity == null) {
                val message = "Sign in to Ray to create live subtitles."
                statusState.value = Failed(message)
                return
            }
            val existing = liveSubtitleState.value
            // The old pipeline is reset now and restarted in the coroutine below, while the shared
            // state already points at the new one.
            existing?.reset()
            if (timeshift != null && timeshift.recording) {
                statusMessageState.value = "Finishing recording…"
            }
            val recordingHost = recordingHostState.value
            recordingHost?.resetState()
            val deviceId = apiClient.installationId
            val languageCode = target.code
            val pipeline = LiveSubtitlePipeline(
                context = context,
                channel = liveChannel,
                account = requestIdentity.account,
                installationId = deviceId,
                targetLanguage = languageCode,
                settings = audioTrack,
                label = mediaItem.title
            )
            liveSubtitleState.value = pipeline
            externalMedia?.let {
                RayTelemetry.recordInfo(
                    "External live subtitles started",
                    ExternalMediaUtils.externalTrackAttributes(mediaItem, "live_started")
                )
            }
            // Start the new pipeline once the previous pipeline and recording have shut down.
            scope.launch {
                existing?.restart()
                recordingHost?.awaitReset()
                // The identity check stops a superseded launch: if a later call replaced the
                // pipeline during the waits, this one never starts.
                if (liveSubtitleState.value === pipeline) {
                    pipeline.start()
                }
            }
            return
        }
        val playableUri = uriOverride ?: mediaItem.uri
        // A blank or missing URI ends the call silently, with readiness already set above.
        if (playableUri.isNullOrBlank()) {
            return
        }
        val currentStatus = statusState.value
        // Asking again with the same track and account after a completed or failed job sets the
        // forced-regeneration flag passed to the job.
        val shouldForceRegeneration = previousFingerprint == audioTrack.fingerprint() &&
            previousAccountKey == requestAccountKey &&
            (currentStatus is CompletedSubtitleJob || currentStatus is Failed)
        externalMedia?.let {
            RayTelemetry.recordInfo(
                "External video subtitles started",
                ExternalMediaUtils.externalTrackAttributes(mediaItem, "file_started")
            )
        }
        // Without an identity from the caller, the store's signed-in account makes the request.
        val requestIdentity = identity ?: RequestIdentity.current(apiClient.store)
        if (requestIdentity == null) {
            statusState.value = SignInRequired
            return
        }
        // The launched job is stored in jobState, which the active check above uses to reject
        // overlapping requests.
        jobState.value = scope.launch(
            block = PlanRefreshCoroutine(
                apiClient, requestIdentity, context, shouldForceRegeneration, playableUri, cache, subtitleState,
                target, displayMedia, session ?: requestIdentity.account, mediaItem,
                requestAccountKey ?: RayStore.accountKey(requestIdentity.account), audioTrackState, selectionState,
                audioTrack, statusState,
            )
        )
    }

    @JvmStatic
    suspend fun <T> loadChannelsWithTimeout(
        timeoutMillis: Long,
        block: suspend CoroutineScope.() -> T
    ): T {
        return try {
            withTimeout(timeoutMillis) { block() }
        } catch (error: TimeoutCancellationException) {
            // If the caller itself was cancelled, ensureActive rethrows that; only this call's own
            // timeout becomes an IOException with the timeout as its cause.
            coroutineContext.ensureActive()
            throw IOException(
                "Channels couldn’t be loaded in time. Check your connection and try again.",
                error
            )
        }
    }

    /** The nearby devices' list as its Java restart lambda (SectionRenderer kind 0) calls it. */
    @JvmStatic
    fun showNearbyDevices(devices: List<*>, onRefresh: () -> Unit, onSelect: (Any?) -> Unit, composer: Composer, changed: Int) =
        StudioRender.nearbyDevices(devices, onRefresh, onSelect, composer, changed)
}

@Composable
fun actionButton(modifier: Modifier, label: String, onClick: () -> Unit) {
    // Fixed 46 dp height and theme-dependent colours; the label is the button's only content.
    Button(
        onClick = onClick,
        modifier = modifier.height(46.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(if (AppTheme.isDark) 0xFF252525 else 0xFFF1F2F5),
            contentColor = Color(if (AppTheme.isDark) 0xFFF5F6F8 else 0xFF0B0B0C),
        ),
    ) { Text(label) }
}

fun MediaItem.toDisplayModel(): RayWebExtractedSource {
    // An external source is returned as is; otherwise one is built from the item's URI and
    // headers, live when it has a channel, with a blank title mapped to null.
    externalSource?.let { return it }
    return RayWebExtractedSource(
        url = uri,
        playbackHeaders = streamHeaders,
        kind = if (liveChannel != null) StreamType.Live else StreamType.Unknown,
        localTitle = title.ifBlank { null },
    )
}

/** Bloque de botones del reproductor: subtítulos ([onSubtitles]), traducción, compartir y
 *  Picture-in-Picture. También muestra el estado/progreso/resultado de una generación de
 *  subtítulos en la nube y, debajo, el último mensaje de las acciones.
 */
@Composable
fun subtitlePanel(
    item: MediaItem,
    outcome: ItemOutcome?,
    onSubtitles: () -> Unit,
) {
    val context = LocalContext.current
    // Busca la Activity que envuelve el contexto actual.
    val activity = remember<Activity?>(context) {
        var c = context
        while (c is ContextWrapper) { if (c is Activity) return@remember c; c = c.baseContext }
        null
    }
    // The message resets when the item id changes.
    val pipFailed = remember(item.id) { mutableStateOf<String?>(null) }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            actionButton(Modifier.weight(1f), "Subtitles") {
                pipFailed.value = null
                onSubtitles()
            }
            actionButton(Modifier.weight(1f), "Translate") {
                pipFailed.value = null
            }
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            actionButton(Modifier.weight(1f), "Share") {
                // The external source's URI wins over the item's own; an empty value does nothing.
                val value = item.externalSource?.uri ?: item.uri
                if (value.isNotEmpty()) {
                    val send = Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, value)
                    // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an
                    // Activity.
                    context.startActivity(
                        Intent.createChooser(send, item.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
            actionButton(Modifier.weight(1f), "Picture-in-picture") {
                val a = activity
                if (a == null) {
                    pipFailed.value = "No activity to float from."
                } else {
                    pipFailed.value = null
                    // Builds default parameters, with no aspect ratio or actions set.
                    a.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
                }
            }
        }
        if (outcome != null) {
            // Transcribing without a measured fraction shows only the stage; with one it adds a
            // percentage and a bar, so fraction 0.437 reads 43%. A null stage reads Transcribing;
            // other outcomes show their stage or an empty string.
            val (text, fraction) = when (outcome) {
                PreparingAudio -> "Preparing audio…" to null
                SignInRequired -> "Sign in to Nimbus before creating cloud subtitles." to null
                is Transcribing -> (outcome.stage ?: "Transcribing").let { s ->
                    if (outcome.measuredFraction == null) s to null
                    else "$s… ${(outcome.fraction * 100).toInt()}%" to outcome.fraction
                }
                is CompletedSubtitleJob -> "Subtitles ready (${outcome.cueCount} lines) — open the player CC menu." to null
                is PlaybackFailure -> outcome.message to null
                else -> (outcome.stage ?: "") to null
            }
            // The chosen text is translated just before display.
            val shown = translate(text)
            Text(
                shown,
                color = when (outcome) {
                    is CompletedSubtitleJob -> Color(if (AppTheme.isDark) 0xFF35C46B else 0xFF1B8754)
                    is PlaybackFailure -> Color(0xFFFF453A)
                    else -> Color(0xFF107EF2)
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            if (fraction != null) {
                androidx.compose.material3.LinearProgressIndicator(
                    progress = { fraction },
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF107EF2),
                    trackColor = Color(if (AppTheme.isDark) 0xFF303030 else 0xFFDADDE2),
                )
            }
        }
    }
    // The picture-in-picture message is emitted after the column, as a sibling in the caller's
    // layout.
    pipFailed.value?.let {
        Text(it, color = Color(if (AppTheme.isDark) 0xFF9BA0A8 else 0xFF55585F), fontSize = 13.sp)
    }
}

/** Toma muestras de 64 KB al inicio y al final, suma sus palabras little-endian de 64 bits a la
 *  longitud y devuelve la suma como clave hexadecimal de 16 caracteres junto con la longitud.
 *  Devuelve null si la fuente ocupa menos de 128 KB. */
@Throws(IOException::class)
fun fingerprintMedia(au: ReadableMediaSource): Pair<String, Long>? {
    val sampleBytes = 64 * 1024
    // Below 128 KiB the two samples would overlap, so no fingerprint is made.
    if (au.size < sampleBytes * 2) return null
    au.asMediaDataSource().use { source ->
        var hash = au.size
        val buffer = ByteArray(sampleBytes)
        // The sum starts at the size, so matching samples in files of different length still
        // differ. Samples sit at offset 0 and at size - 65,536; a source of exactly 131,072 bytes
        // is covered end to end.
        for (offset in listOf(0L, au.size - buffer.size)) {
            var read = 0
            while (read < buffer.size) {
                val count = source.readAt(offset + read, buffer, read, buffer.size - read)
                if (count <= 0) throw FetchException("The video source returned incomplete media.")
                read += count
            }
            val words = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asLongBuffer()
            // Each sample adds 8,192 little-endian words; Long addition wraps on overflow.
            while (words.hasRemaining()) hash += words.get()
        }
        // Printed as unsigned hex, left-padded to 16 digits, so a sum of 255 becomes fourteen
        // zeros then ff.
        return hash.toULong().toString(16).padStart(16, '0') to au.size
    }
}

/** Runs [prepare] and then [block], checking before each step that the request is still current. */
suspend fun <T> runWhileCurrent(
    isCurrent: () -> Boolean,
    prepare: suspend () -> Unit,
    block: suspend () -> T,
): T {
    // Cancellation is checked before staleness, both before and after prepare, so a request
    // superseded while preparing never reaches block.
    coroutineContext.ensureActive()
    if (!isCurrent()) {
        throw StaleRequestException(2, false)
    }
    prepare()
    coroutineContext.ensureActive()
    if (!isCurrent()) {
        throw StaleRequestException(2, false)
    }
    // block runs without further checks once started.
    return block()
}

/**
 * Reads the marker cleanUpRevokedSession writes; with NOFOLLOW_LINKS a symlink named revoked
 * counts even when its target is missing.
 */
fun isRevoked(root: File, owner: String): Boolean =
    Files.exists(File(File(root, owner), "revoked").toPath(), LinkOption.NOFOLLOW_LINKS)

@Throws(IOException::class)
fun forceFile(file: File) {
    // Opens read-only and forces content and metadata to storage.
    FileChannel.open(file.toPath(), StandardOpenOption.READ).use { it.force(true) }
}

/** Stores the new track selection; a different track drops results that belonged to the old one. */
fun <A, B> selectAudioTrack(
    screenState: MediaItem,
    selectedTrack: MutableState<AudioTrackSelection?>,
    trackResult: MutableState<A?>,
    subtitleState: MutableState<ItemOutcome?>,
    subtitleMessage: MutableState<B?>,
    selection: AudioTrackSelection,
) {
    // The first selection clears nothing.
    if (selectedTrack.value != null) {
        val current = selectedTrack.value
        // Tracks compare by fingerprint; a different one clears the track result, and clears the
        // status and message only when the status is a completed job. A failed or running status
        // stays.
        if (current?.fingerprint() != selection.fingerprint()) {
            trackResult.value = null
            if (subtitleState.value is CompletedSubtitleJob) {
                subtitleState.value = null
                subtitleMessage.value = null
            }
        }
    }
    // The new selection is stored in every case, even when fingerprints match.
    selectedTrack.value = selection
}

/** Loads every source in turn, then reports the collected items with duplicate keys removed. */
fun <E, T> collectDistinct(
    index: Int,
    load: (E, (Result<List<T>>) -> Unit) -> Unit,
    keyOf: (T) -> Any?,
    collected: ArrayList<T>,
    sources: List<E>,
    onDone: (Result<List<T>>) -> Unit,
) {
    // After the last source, items are deduplicated by key, keeping the first occurrence in load
    // order; null is one key like any other.
    if (index >= sources.size) {
        val seen = HashSet<Any?>()
        val distinct = ArrayList<T>()
        for (item in collected) {
            if (seen.add(keyOf(item))) {
                distinct.add(item)
            }
        }
        onDone(Result.success(distinct))
        return
    }
    // Each source loads only after the previous one succeeded; the first failure is reported and
    // the rest are skipped. A loader that calls back synchronously adds one stack frame per
    // source.
    load(sources[index]) { result ->
        result.fold(
            onSuccess = { items ->
                collected.addAll(items)
                collectDistinct(index + 1, load, keyOf, collected, sources, onDone)
            },
            onFailure = { error -> onDone(Result.failure(error)) },
        )
    }
}

fun RayWebExtractedSource.unsupportedSubtitleReason(selection: AudioTrackSelection?): String? =
    when {
        // Non-DASH sources always pass here; DASH needs a stream that is not live and a selection
        // with loaded entries.
        !with(AppUtils) { isDashManifest() } -> null
        streamType == StreamType.Live ->
            "Live DASH streams are not supported for subtitles. Choose a finished video."
        selection?.entries == null ->
            "Wait for the audio tracks to load, then choose an audio track and try again."
        else -> null
    }

/**
 * Retries [block] on network failures and on HTTP 408, 429, 502, 503 and 504, waiting the longer of
 * the server's Retry-After and an exponential backoff.
 */
suspend fun <T> withHttpRetry(
    operation: String,
    onRetry: suspend (Int) -> Unit,
    sleep: suspend (Long) -> Unit,
    onRecovered: suspend () -> Unit,
    block: suspend () -> T,
): T {
    // A blank operation name fails require.
    require(operation.isNotBlank())
    var attempt = 0
    while (true) {
        coroutineContext.ensureActive()
        try {
            val result = block()
            if (attempt > 0) {
                onRecovered()
            }
            return result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Connection interruptions always retry; HTTP errors retry only on 408, 429, 502, 503
            // or 504; anything else propagates at once.
            if (e !is ConnectionInterruptedException) {
                if (e !is HttpStatusException) {
                    throw e
                }
                if (e.statusCode !in setOf(408, 429, 502, 503, 504)) {
                    throw e
                }
            }
            attempt++
            onRetry(attempt)
            // Retry-After seconds are clamped to 1..300, so 0 waits 1 s and 600 waits 300 s.
            val retryAfterMs = (e as? HttpStatusException)?.retryAfterSeconds?.let { it.coerceIn(1L, 300L) * 1000 }
            // Backoff doubles from 2 s: attempts 1 to 4 wait 2, 4, 8 and 16 s; from attempt 5 the
            // shift stays at 4, giving 32 s, capped to 30 s. The longer of this and Retry-After is
            // used.
            val backoffMs = (2000L shl min(attempt - 1, 4)).coerceAtMost(30_000L)
            sleep(max(retryAfterMs ?: 0L, backoffMs))
        }
    }
}

/** Retries [block] up to [maxAttempts] times within [timeoutMs]; fails with the last error when time or attempts run out. */
suspend fun <T> retryWithTimeout(
    operation: String,
    onRetry: suspend (Int) -> Unit,
    onRecovered: suspend () -> Unit,
    timeoutMs: Long = 90_000L,
    maxAttempts: Int = 8,
    clock: () -> Long = { SystemClock.elapsedRealtime() },
    sleep: suspend (Long) -> Unit = { delay(it) },
    block: suspend () -> T,
): T {
    // Requires a non-blank operation, a positive timeout and 1 to 32 attempts.
    require(operation.isNotBlank() && timeoutMs > 0L && maxAttempts in 1..32)
    val startedAt = clock()
    var attempts = 0
    var lastError: Exception? = null
    // The whole loop, waits included, runs under one timeout; expiry yields null.
    val outcome = withTimeoutOrNull(timeoutMs) {
        while (attempts < maxAttempts) {
            attempts++
            try {
                val value = block()
                if (attempts > 1) {
                    onRecovered()
                }
                // Wrapping the value in Result keeps a null T distinct from the timeout's null.
                return@withTimeoutOrNull Result.success(value)
            } catch (e: CancellationException) {
                // Rethrowing cancellation also lets the timeout's own TimeoutCancellationException
                // end the loop instead of counting as a failed attempt.
                throw e
            } catch (e: Exception) {
                lastError = e
                // After the last attempt there is no wait; breaking out leads to the null outcome.
                if (attempts >= maxAttempts) {
                    break
                }
                onRetry(attempts)
                val backoffMs = (2000L shl min(attempts - 1, 4)).coerceAtMost(30_000L)
                // The wait never exceeds the remaining budget: attempt 5 with 20 s left sleeps 20
                // s, not 30 s.
                sleep(min(backoffMs, (timeoutMs - elapsedSince(clock, startedAt)).coerceAtLeast(0L)))
            }
        }
        null
    }
    // Outer cancellation surfaces here as cancellation before this call's own timeout is reported.
    coroutineContext.ensureActive()
    if (outcome == null) {
        // Timeout and exhausted attempts both report as RetryTimeoutException with the count,
        // elapsed time and last error.
        throw RetryTimeoutException(attempts, elapsedSince(clock, startedAt), lastError)
    }
    return outcome.getOrThrow()
}

fun elapsedSince(clock: () -> Long, start: Long): Long {
    // Clamps to 0 when the clock reads earlier than start.
    val elapsed = clock() - start
    if (elapsed < 0L) {
        return 0L
    }
    return elapsed
}

/** Retries [block] while audio uploads fail, as long as [budgetMs] has not been used up. */
suspend fun <T> retryAudioUpload(
    onRetry: suspend (Int) -> Unit,
    sleep: suspend (Long) -> Unit,
    clock: () -> Long,
    budgetMs: Long,
    block: suspend () -> T,
): T {
    val startedAt = clock()
    var attempt = 0
    while (true) {
        coroutineContext.ensureActive()
        try {
            return block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: ConnectionInterruptedException) {
            // Only interruptions of an audio upload retry; other operations and other exceptions
            // propagate at once.
            if (e.operation != RequestType.UploadAudio) {
                throw e
            }
            val remainingMs = budgetMs - elapsedSince(clock, startedAt)
            // With no time left in the budget the interruption is rethrown.
            if (remainingMs <= 0L) {
                throw e
            }
            attempt++
            onRetry(attempt)
            val backoffMs = 2000L shl min(attempt - 1, 4)
            // Waits 2, 4, 8, 16 and then 30 s, never beyond the remaining budget; with 5 s left
            // the fifth retry waits 5 s.
            sleep(min(remainingMs, if (backoffMs > 30_000L) 30_000L else backoffMs))
        }
    }
}

@Throws(NoSuchAlgorithmException::class)
fun String.prefixWithSha256(input: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
    // Only the first 12 digest bytes are used; %02x prints each as two lower-case hex digits,
    // negative bytes included, giving 24 chars.
    val suffix = digest.take(12).joinToString("") { "%02x".format(it) }
    return this + suffix
}

/**
 * Returns the input only when it is already a canonical UUID string; anything else, like a null
 * input, yields null.
 */
fun String?.toValidUuid(): String? = this?.let { value ->
    runCatching { java.util.UUID.fromString(value).toString() }.getOrNull()?.takeIf { it == value }
}
