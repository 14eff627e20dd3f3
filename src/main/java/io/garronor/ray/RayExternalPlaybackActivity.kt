/*
 * Turns an ACTION_VIEW intent from another app into a streaming MediaItem and plays it on a
 * Compose screen. onCreate calls buildMediaItem and finishes with RESULT_CANCELED if that returns
 * null or throws. Otherwise it passes a position tracker, three mutable state holders and a shared
 * job reference into ExternalPlaybackContent. buildMediaItem reads the start position, request
 * headers, cookies, subtitles, title and MIME type from the intent extras, and hashes the URI into
 * the item ID. launchPlaybackJob cancels any job already held in the shared reference, then
 * launches a new one and stores it there.
 */
package io.garronor.ray

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.k_2
import androidx.lifecycle.lifecycleScope
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.dispatch2.MultiLambda
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.media2.ActionHandler2
import app.media2.AudioExtractor
import app.media2.ExternalMediaUtils
import app.media2.ExternalPlaybackContent
import app.media2.ImportCounts
import app.media2.ItemOrigin
import app.media2.MediaItem
import app.media2.MultiTaskSuspendLambda
import androidx.compose.runtime.Composable
import app.media2.PlaybackPositionTracker
import app.media2.RayExternalSubtitle
import app.media2.RayWebExtractedSource
import java.net.HttpCookie
import java.net.URI
import java.security.MessageDigest
import java.util.regex.Pattern
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.internal.Ref

class RayExternalPlaybackActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val requestIntent = intent
        val sharedState = ExternalMediaUtils.sharedState
        // runCatching turns any exception thrown while reading the intent, such as URI(rawUri)
        // rejecting a malformed string, into the same cancel-and-finish outcome as a null result.
        val mediaItem = runCatching {
            buildMediaItem(requestIntent)
        }.getOrNull()
        if (mediaItem == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        // The TV check is read once here and handed to both the composed content and the lifecycle
        // coroutine launched at the end of onCreate.
        val isTvDevice = getSystemService(Context.UI_MODE_SERVICE)
            .let { it as UiModeManager }
            .currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        val playbackPositionTracker = PlaybackPositionTracker()
        val isLoadedHolder = mutableStateOf<Any?>(null)
        val playerStateHolder = mutableStateOf<Any?>(null)
        val playbackJobHolder = mutableStateOf<Any?>(null)
        // launchPlaybackJob writes the current playback job into this reference, and the action
        // handler and the content receive the same reference object.
        val playbackJobRef = Ref.ObjectRef<Any?>()
        val action = ActionHandler2(11, playbackJobRef, this)
        playbackPositionTracker.onSeek = MultiLambda(25, playerStateHolder)

        val content = ExternalPlaybackContent(
            trackerRef = playbackPositionTracker,
            isTv = isTvDevice,
            isLoadedHolder = isLoadedHolder,
            playerHolder = playerStateHolder,
            activity = this,
            item = mediaItem,
            save = action,
            jobHolder = playbackJobHolder,
            jobRef = playbackJobRef,
            1,
        )
        // The content is set before the first playback job is launched, and the job receives the
        // same player and job state holders that the content was given.
        setContent(null, composableLambdaInstance(861685965, true, content) as @Composable () -> Unit)
        
        launchPlaybackJob(playbackJobRef, this, playbackJobHolder, mediaItem, playerStateHolder)
        // This coroutine is not stored in playbackJobRef, so launchPlaybackJob never cancels it;
        // it runs for as long as lifecycleScope does.
        lifecycleScope.launch(
            block = MultiTaskSuspendLambda(this, isTvDevice, isLoadedHolder, null, 2) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit,
        )
    }

    /**
     * Every extra is read with null-safe access, so an intent without extras still yields an item
     * with default headers, position, subtitles and title.
     */
    private fun buildMediaItem(requestIntent: Intent): MediaItem? {
        if (requestIntent.action != Intent.ACTION_VIEW) return null
        val rawUri = requestIntent.data?.toString() ?: return null
        if (!ImportCounts.isPlayableUri(rawUri)) return null

        val extras = requestIntent.extras
        // All four keys go into the map, with null for any absent key, and
        // ImportCounts.parseStartPosition chooses among them.
        val startPositionMillis = ImportCounts.parseStartPosition(
            buildMap {
                listOf(
                    "position",
                    "extra_position",
                    "startfrom",
                    "from_start",
                ).forEach { key -> put(key, extras?.get(key)) }
            },
        )
        // Header lines ("Name: value") taken from the caller's header extras and well-known single-value keys
        val requestHeaders = buildList {
            // Array and List values contribute their String entries unchanged. Bundle and Map
            // values become "key: value" lines, skipping non-String entries. Any other type is
            // ignored.
            listOf(
                "headers",
                "http_headers",
                "android.media.intent.extra.HTTP_HEADERS",
            ).forEach { key ->
                when (val value = extras?.get(key)) {
                    is Array<*> -> addAll(value.filterIsInstance<String>())
                    is List<*> -> addAll(value.filterIsInstance<String>())
                    is Bundle -> value.keySet().mapNotNullTo(this) { headerKey ->
                        (value.get(headerKey) as? String)?.let { "$headerKey: $it" }
                    }
                    is Map<*, *> -> value.mapNotNullTo(this) { (headerKey, headerValue) ->
                        if (headerKey is String && headerValue is String) {
                            "$headerKey: $headerValue"
                        } else {
                            null
                        }
                    }
                    else -> Unit
                }
            }
            // For each header name, the first alias holding a String wins. For example, if both
            // user_agent and http-user-agent are set, only user_agent is used. These lines come
            // after the bundle headers, so one name can appear twice before parseHeaders runs.
            listOf(
                "User-Agent" to listOf("User-Agent", "user_agent", "user-agent", "http-user-agent"),
                "Referer" to listOf("Referer", "referer", "referrer", "http-referrer"),
                "Cookie" to listOf("Cookie", "cookie"),
                "Authorization" to listOf("Authorization", "authorization"),
            ).forEach { (name, keys) ->
                keys.firstNotNullOfOrNull { key -> extras?.get(key) as? String }
                    ?.let { add("$name: $it") }
            }
        }
        // URI throws on an unparsable string, and the runCatching in onCreate converts that into a
        // cancelled result.
        val requestUri = URI(rawUri)
        // Only cookies that are still valid and apply to the stream's scheme, host and path
        val externalCookies = extras?.get("android.media.intent.extra.HTTP_COOKIES")
            .let { it as? List<*> }
            .orEmpty()
            .filterIsInstance<HttpCookie>()
            .take(32)
            .filter { cookie ->
                if (cookie.hasExpired()) {
                    false
                } else if (cookie.secure && !requestUri.scheme.equals("https", ignoreCase = true)) {
                    false
                } else if (!cookie.domain.isNullOrBlank() &&
                    !HttpCookie.domainMatches(cookie.domain, requestUri.host)
                ) {
                    // Cookies without a domain skip this check. Otherwise the stream host must
                    // satisfy HttpCookie.domainMatches.
                    false
                } else if (!cookie.path.isNullOrBlank() &&
                    !(requestUri.path ?: "").startsWith(cookie.path, ignoreCase = false)
                ) {
                    // The path test is a case-sensitive prefix match on the raw string. A cookie
                    // path "/media" therefore accepts "/media/a.m3u8" and also "/mediafile".
                    false
                } else {
                    true
                }
            }
            .joinToString("; ", transform = HttpCookie::toString)
        val hasCookieHeader = ImportCounts.parseHeaders(requestHeaders).keys
            .any { it.equals("Cookie", ignoreCase = true) }
        // The cookie list is appended only when it is non-blank and the headers have no key equal
        // to "Cookie" ignoring case. A Cookie header from the extras therefore takes precedence
        // over the cookie list.
        val normalizedHeaders = ImportCounts.parseHeaders(
            requestHeaders +
                if (externalCookies.isNotBlank() && !hasCookieHeader) {
                    listOf("Cookie: $externalCookies")
                } else {
                    emptyList()
                },
        )

        // The subtitle extras count only when they are arrays. A list or single string here yields
        // no subtitles.
        val subtitleUris = (extras?.get("subs") ?: extras?.get("subtitle_uri")) as? Array<*>
        val subtitleNames = (extras?.get("subs.name") ?: extras?.get("subtitle_name")) as? Array<*>
        // At most 32 entries are considered. Invalid URIs are dropped, but names still follow the
        // original index. For example, if the second URI is rejected, the third takes the name at
        // index 2 or "Subtitle 3".
        val subtitles = (subtitleUris ?: emptyArray<Any?>())
            .take(32)
            .mapIndexedNotNull { index, value ->
                val subtitleUri = value?.toString()?.takeIf(ImportCounts::isPlayableUri) ?: return@mapIndexedNotNull null
                val subtitleName = (subtitleNames?.getOrNull(index) as? String)
                    ?.take(200)
                    ?: "Subtitle ${index + 1}"
                RayExternalSubtitle(subtitleUri, subtitleName)
            }
        // The first String among the keys that is non-empty after trimming wins, cut to 300
        // characters.
        val foundTitle = listOf(
            "title",
            "android.intent.extra.TITLE",
            "forcename",
        )
            .firstNotNullOfOrNull { key -> (extras?.get(key) as? String)?.trim()?.takeIf { it.isNotEmpty() } }
            ?.take(300)
        // Only foundTitle, not this default, is passed as localTitle below, so localTitle stays
        // null when the caller supplied no title.
        val title = foundTitle ?: "External video"
        // Stable ID derived from the SHA-256 of the stream URI
        val itemId = "external-" + MessageDigest.getInstance("SHA-256")
            .digest(rawUri.toByteArray())
            .joinToString("") { "%02x".format(it) }

        return MediaItem(
            id = itemId,
            title = title,
            duration = "",
            quality = "",
            kind = ItemOrigin.Streaming,
            subtitle = "",
            uri = rawUri,
            durationMs = 0,
            dateAdded = 0,
            thumbnailUri = null,
            streamHeaders = normalizedHeaders,
            liveChannel = null,
            externalStartPositionMs = startPositionMillis,
            externalSubtitles = subtitles,
            externalSource = RayWebExtractedSource(
                url = rawUri,
                playbackHeaders = normalizedHeaders,
                mimeType = requestIntent.type?.takeIf {
                    it.length < 100 &&
                        Pattern.compile("[A-Za-z0-9.+*-]+/[A-Za-z0-9.+*-]+")
                            .matcher(it)
                            .matches() &&
                        it != "video/*"
                },
                localPath = null,
                localTitle = foundTitle,
            ),
        )
    }

    companion object {
        @JvmStatic
        fun launchPlaybackJob(
            playbackJobRef: Ref.ObjectRef<Any?>,
            activity: RayExternalPlaybackActivity,
            playbackJobHolder: MutableState<Any?>,
            item: MediaItem,
            playerStateHolder: MutableState<Any?>,
        ) {
            (playbackJobRef.element as Job?)?.cancel()
            // The old job is cancelled and the holder cleared before the new launch. The reference
            // then always points at the latest job, which is what the next call cancels.
            playbackJobHolder.value = null
            playbackJobRef.element = activity.lifecycleScope.launch(
                block = k_2(item, playerStateHolder, playbackJobHolder, null, 16),
            )
        }
    }
}
