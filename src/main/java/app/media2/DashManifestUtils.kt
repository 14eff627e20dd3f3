package app.media2

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import java.io.ByteArrayInputStream
import java.io.IOException

/**
 * Reads a buffered DASH manifest for [DashSubtitleDataSource] with media3's own MPD parser: whether
 * it is live (a dynamic MPD) or protected (any representation with DRM data or a ContentProtection
 * element), its duration, periods and track types. The manifest's bytes are what the data source
 * hands on in its place.
 */
object DashManifestUtils {
    private val contentProtection = Regex("<(?:[A-Za-z_][\\w.-]*:)?ContentProtection(?:\\s|/|>)")

    /** [uriLength] is the length of the manifest's address; the bytes are parsed against no base address. */
    fun parseManifest(bytes: ByteArray, checkActive: () -> Unit, uriLength: Int): DashMpdInfo {
        checkActive()
        val manifest = try {
            DashManifestParser().parse(Uri.EMPTY, ByteArrayInputStream(bytes))
        } catch (error: IOException) {
            throw IOException("The DASH video manifest is invalid or too large to process safely.", error)
        }
        checkActive()
        val periods = (0 until manifest.periodCount).map(manifest::getPeriod)
        val adaptationSets = periods.flatMap { it.adaptationSets }
        val encrypted = adaptationSets.any { set -> set.representations.any { it.format.drmInitData != null } } ||
            contentProtection.containsMatchIn(String(bytes, Charsets.UTF_8))
        return DashMpdInfo(
            live = manifest.dynamic,
            encrypted = encrypted,
            keyData = bytes,
            durationMillis = manifest.durationMs.takeIf { it != C.TIME_UNSET },
            periods = periods,
            tags = adaptationSets.map { it.type }.toSet(),
        )
    }
}

val DashMpdInfo.isLive: Boolean
    get() = live

val DashMpdInfo.isEncrypted: Boolean
    get() = encrypted

/** The manifest bytes the data source hands on in place of the ones it read. */
val DashMpdInfo.keyExchangeBytes: ByteArray
    get() = keyData
