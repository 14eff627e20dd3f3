/*
 * Prepares app media items for playback: it attaches an extracted source, builds key-value
 * attributes describing an item's external stream, and converts the item into a Media3 item with
 * its external subtitles.
 */
package app.media2

import android.net.Uri
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.media3.common.MediaItem as Item
import java.net.URI
import java.util.Locale

val LocalExternalMedia = staticCompositionLocalOf<Any?> { null }

/**
 * Returns [item] with [source] attached. Live sources that are not DASH also get a
 * channel entry built from the item and the source.
 */
fun withSource(item: MediaItem, source: RayWebExtractedSource): MediaItem =
    item.copy(
        liveChannel = if (source.kind == StreamType.Live && source.mimeType != "application/dash+xml") {
            RayChannel(
                id = item.id,
                name = item.title,
                country = "",
                genre = "",
                quality = item.quality,
                streamUrl = source.url,
                streamHeaders = source.playbackHeaders
            )
        } else {
            // Non-live and DASH sources set liveChannel to null, so copy also clears any channel
            // the item had before.
            null
        },
        externalSource = source,
    )

fun MediaItem.externalTrackAttributes(stage: String): Map<String, Any?> {
    val source = externalSource
    val rawUrl = uri
    val scheme = runCatching { URI(rawUrl).scheme?.lowercase(Locale.ROOT) }.getOrNull()
    // external.is_live follows liveChannel, so a live DASH source reports false.
    return mapOf(
        "external.stage"          to stage,
        "external.source_kind"    to (source?.kind?.name ?: "Unknown"),
        "external.is_live"        to (liveChannel != null),
        "external.scheme"         to scheme,
        "external.has_headers"    to streamHeaders.isNotEmpty(),
    )
}

fun MediaItem.toMediaItem(): Item {
    // The MIME type comes from the URL path, not the query: "/s/en.VTT?t=1" becomes text/vtt, and
    // any other suffix is treated as SubRip.
    val subtitles = externalSubtitles.map { sub ->
        Item.SubtitleConfiguration.Builder(Uri.parse(sub.url))
            .setLanguage(sub.language)
            .setMimeType(
                if (Uri.parse(sub.url).path.orEmpty().endsWith(".vtt", ignoreCase = true)) "text/vtt"
                else "application/x-subrip"
            )
            .build()
    }
    // DASH items get no sideloaded subtitles.
    return Item.Builder()
        .setUri(uri)
        .setMimeType(externalSource?.mimeType)
        .setSubtitleConfigurations(if (externalSource?.mimeType == DASH_MIME_TYPE) emptyList() else subtitles)
        .build()
}
