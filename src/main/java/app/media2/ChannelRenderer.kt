package app.media2

import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.foundation.clickable
import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Column
import java.text.NumberFormat
import java.util.Locale
import java.security.MessageDigest

/**
 * Helpers the code reaches under the name ChannelRenderer (an R8-merged holder of unrelated
 * top-level functions). Other parts add the members their callers use here.
 */
object ChannelRenderer {
    /** The SHA-256 of the stored bytes, in lowercase hex, that the studio queue's store compares manifests by. */
    @JvmStatic
    fun fingerprint(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * The browser's channel list after an import (importLambda): [current]'s channels, each one
     * [imported] again replaced by its new copy in place, then the imported ones not listed yet.
     */
    @JvmStatic
    fun refreshChannels(imported: List<RayChannel>, current: List<Any?>): List<Any?> {
        val byId = imported.associateBy { it.id }
        val kept = current.map { old -> (old as? RayChannel)?.let { byId[it.id] } ?: old }
        val listed = kept.mapNotNullTo(HashSet()) { (it as? RayChannel)?.id }
        return kept + imported.filter { it.id !in listed }
    }

    /**
     * A playlist row (ComposeRowLambda2 kind 0, the phone player sheet's), drawn with the caller's
     * composer: [item]'s title, checked while it plays ([isCurrent]) or [isMarked]; a press runs
     * [onOpen], a long press [onToggle].
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun mediaItemRow(item: MediaItem, isCurrent: Boolean, isMarked: Boolean, onOpen: () -> Any?, onToggle: () -> Any?, composer: Composer, changed: Int) =
        ComposerCalls.run(composer) {
            Text(
                (if (isCurrent || isMarked) "\u2713 " else "") + item.title,
                modifier = Modifier.fillMaxWidth().combinedClickable(onLongClick = { onToggle() }, onClick = { onOpen() }),
            )
        }

    /**
     * A channel's panel in its compiled form (ScreenContentWrapper kind 0 is its restart): the
     * [title]. Reading: from that restart alone; the options ([ChannelOptions] holds nothing), the
     * value callback and the three actions have no label in any file and are not read.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun ChannelContent(title: String, options: ChannelOptions?, onValue: Function1<*, *>?, first: (() -> Any?)?, second: (() -> Any?)?, third: (() -> Any?)?, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_075_190_442)
        ComposerCalls.run(restart) { Text(title, fontSize = 18.sp, color = androidx.compose.ui.graphics.Color.White) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ScreenContentWrapper(title, options, onValue, first, second, third, changed, 0) as (Composer, Int) -> Unit)
    }

    /**
     * A switch showing [checked] that calls [onToggle], usable while [enabled], drawn with the
     * caller's composer; it recomposes through ToggleStateWrapper.
     */
    @JvmStatic
    fun ToggleContent(checked: Boolean, enabled: Boolean, onToggle: () -> Any?, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1288561727)
        ComposerCalls.run(restart) {
            androidx.compose.material3.Switch(checked = checked, onCheckedChange = { onToggle() }, enabled = enabled)
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ToggleStateWrapper(checked, enabled, onToggle, changed) as (Composer, Int) -> Unit)
    }

    /**
     * ComposableContentLambda kind 3's call (AddChannelsContent2.kt; nothing makes that kind yet), drawn
     * between the card's title and its name field with the caller's composer: a reading, as no file
     * holds its body, the chooser of the source's kind over [kind]'s state, the card's own chips
     * (TvComponents.OptionSelector with the names AddChannelsContent gives the kinds). Its compiled
     * form: RenderStep, which names it ImportCounts.renderStatus (the one function of this shape), is
     * its restart.
     */
    @JvmStatic
    fun render(kind: MutableState<*>, a: Boolean, b: Boolean, c: Boolean, modifier: Modifier?, composer: Composer, changed: Int, default: Int) {
        val restart = composer.startRestartGroup(-1_915_626_004)
        ComposerCalls.run(restart) {
            val focus = androidx.compose.runtime.remember { androidx.compose.ui.focus.FocusRequester() }
            @Suppress("UNCHECKED_CAST")
            TvComponents.OptionSelector(listOf("Stream URL", "M3U Playlist", "Xtream", "Stalker"), (kind.value as SourceType).ordinal, modifier ?: Modifier, focus) {
                (kind as MutableState<Any?>).value = SourceType.entries[it as Int]
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(RenderStep(kind as MutableState<Any?>, a, b, c, modifier, changed, default) as (Composer, Int) -> Unit)
    }

    /**
     * A container of [content] that runs [onClick] while [enabled], over [modifier] (defaults bit 0:
     * none given), in its compiled form: ScreenLambda3's kind 0 is its restart, and all that tells
     * of it (a reading: a clickable box, as the holder's last kind is foundation's Box). No file
     * calls it.
     */
    @JvmStatic
    fun renderChannel(modifier: Modifier?, enabled: Boolean, onClick: () -> Unit, content: androidx.compose.runtime.internal.ComposableLambda, composer: Composer, changed: Int, defaults: Int) {
        val restart = composer.startRestartGroup(1_264_809_377)
        val base = if (defaults and 1 != 0 || modifier == null) Modifier else modifier
        ComposerCalls.run(restart) {
            androidx.compose.foundation.layout.Box(base.clickable(enabled = enabled, onClick = onClick)) {
                content.invoke(this, androidx.compose.runtime.currentComposer, 0)
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ScreenLambda3(modifier, enabled, onClick, content, changed, defaults, 0) as (Composer, Int) -> Unit)
    }

    /**
     * Goes through [map]'s entries in order, handing each key to [onKey] and then its value to
     * [onValue]; MapCollectContinuation, its frame, keeps the map, its iterator and both functions
     * across each call. Reading: from the name and the frame alone; no caller or body is in any file.
     */
    @JvmStatic
    suspend fun collect(map: Map<*, *>, onKey: suspend (Any?) -> Unit, onValue: suspend (Any?) -> Unit) {
        for ((key, value) in map) {
            onKey(key)
            onValue(value)
        }
    }

    /**
     * Pages through a listing from [start]: [fetchPage] is handed the cursor and gives the page's
     * items and the next cursor (null at the end). Each item not seen before, counted from [offset],
     * goes to [onItem] with its index, until [limit] items are taken (0: no limit) or a page is
     * shorter than [pageSize]. Returns the items taken, in order. PagingContinuation, its frame,
     * keeps both functions, the cursor, the set, a page's iterator and the counts.
     */
    // Reading: from the name and the frame alone; no caller or body is in any file.
    @JvmStatic
    suspend fun collectAll(
        start: Any?, offset: Int, pageSize: Int, limit: Int,
        fetchPage: suspend (Any?) -> Pair<List<*>, Any?>?,
        onItem: suspend (Any?, Int) -> Unit,
    ): Set<Any?> {
        val collected = LinkedHashSet<Any?>()
        var cursor = start
        var index = offset
        while (true) {
            val (items, next) = fetchPage(cursor) ?: break
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (!collected.add(item)) continue
                onItem(item, index++)
                if (limit > 0 && collected.size >= limit) return collected
            }
            if (next == null || items.size < pageSize) break
            cursor = next
        }
        return collected
    }

    /** syncPlayerState under the name PlaybackTask's kind 3 calls it (Java). */
    @JvmStatic
    fun playChannel(
        player: androidx.media3.exoplayer.ExoPlayer, item: MediaItem, contentId: String?, subtitleTrackUrl: String?,
        sessionId: String?, positionState: MutableState<Long?>, durationState: MutableState<Long?>,
        bufferState: MutableState<Long?>, trackState: MutableState<Int?>, videoSizeState: MutableState<Any?>,
        cueState: MutableState<Any?>, audioState: MutableState<Any?>,
    ): AudioTrackSelection? = syncPlayerState(
        player, item, contentId, subtitleTrackUrl, sessionId, positionState, durationState, bufferState, trackState,
        videoSizeState, cueState, audioState,
    )

    /** Moves a sample time by a period's offset (both in microseconds); a sum past Long fails as invalid audio. */
    fun applyTimeOffset(timeUs: Long, offsetUs: Long): Long = try {
        Math.addExact(timeUs, offsetUs)
    } catch (_: ArithmeticException) {
        throw java.io.IOException("The video audio timestamp is invalid.")
    }

    /** A media item's thumbnail (AppUtils.ThumbnailImage), as the selectable media rows draw it. */
    @androidx.compose.runtime.Composable
    fun MediaItemThumbnail(item: MediaItem, modifier: androidx.compose.ui.Modifier) = AppUtils.ThumbnailImage(item, modifier)

    /**
     * Whether a change of the channel controls still applies once its PIN step ends
     * (ValueUpdateAction): the state it was made for is the one held now, for the account it was
     * made for ([ImportCounts.isStillCurrent]).
     */
    @JvmStatic
    fun isUnchanged(expected: Any?, current: Any?, accountKey: String?, currentAccountKey: String?): Boolean =
        ImportCounts.isStillCurrent(expected, current, accountKey, currentAccountKey)

    /** A card's label: white on the dark card, black once focused (FocusableCardContent kind 0). */
    @androidx.compose.runtime.Composable
    @JvmStatic
    fun CardLabel(focused: androidx.compose.runtime.State<Boolean>, label: String) {
        androidx.compose.material3.Text(
            label,
            color = if (focused.value) androidx.compose.ui.graphics.Color.Black else androidx.compose.ui.graphics.Color.White,
            fontSize = androidx.compose.ui.unit.TextUnit(18f, androidx.compose.ui.unit.TextUnitType.Sp),
            maxLines = 1,
        )
    }

    /**
     * Why a protocol failure is final (a redirect loop or a malformed status line), or null for a
     * broken response that another try may get whole.
     */
    fun protocolFailureReason(error: java.net.ProtocolException): String? {
        val message = error.message.orEmpty()
        return message.takeIf { it.startsWith("Too many follow-up requests") || it.startsWith("Unexpected status line") }
    }

    /**
     * The stream's technical details (PlayerContentLambda restarts it): picture size, frame rate,
     * video codec and dynamic range, then audio codec, channels and sample rate, and the bitrates;
     * [id] (the measured bandwidth, bits per second) where known. Dimmed unless [enabled].
     */
    @JvmStatic
    fun renderInfo(info: RayPlaybackInfo, id: Long?, enabled: Boolean, modifier: Modifier?, composer: Composer, changed: Int, default: Int) {
        val restart = composer.startRestartGroup(-1_904_331_570)
        val body: @Composable () -> Unit = {
            val color = if (enabled) Color.White else Color.White.copy(alpha = 0.5f)
            Column(modifier ?: Modifier) {
                val video = listOfNotNull(
                    "${info.width}\u00d7${info.height}".takeIf { info.width > 0 && info.height > 0 },
                    String.format(Locale.ROOT, "%.2f fps", info.frameRate).takeIf { info.frameRate > 0 },
                    info.videoCodec, info.dynamicRange,
                )
                val audio = listOfNotNull(
                    info.audioCodec,
                    "${info.channelCount} ch".takeIf { info.channelCount > 0 },
                    "${info.sampleRate / 1000} kHz".takeIf { info.sampleRate > 0 },
                )
                val rates = listOfNotNull(
                    "video ${info.videoBitrate / 1000} kbps".takeIf { info.videoBitrate > 0 },
                    "audio ${info.audioBitrate / 1000} kbps".takeIf { info.audioBitrate > 0 },
                    id?.takeIf { it > 0 }?.let { "bandwidth ${it / 1000} kbps" },
                )
                for (line in listOf(video, audio, rates)) {
                    if (line.isNotEmpty()) Text(line.joinToString(" \u00b7 "), color = color, fontSize = 13.sp)
                }
            }
        }
        composeRestartable(restart, body, PlayerContentLambda(info, id, enabled, modifier, changed, default, 0))
    }

    /**
     * A usage allowance in seconds as hours and minutes ("12 h 05 min", "45 min"), or seconds
     * below a minute ("40 s"), with the locale's digits and grouping. Null for a negative count.
     */
    @JvmStatic
    fun formatSeconds(seconds: Long, locale: Locale): String? {
        if (seconds < 0) return null
        val numbers = NumberFormat.getIntegerInstance(locale)
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        return when {
            hours > 0 -> numbers.format(hours) + " h " + String.format(locale, "%02d", minutes) + " min"
            minutes > 0 -> numbers.format(minutes) + " min"
            else -> numbers.format(seconds) + " s"
        }
    }

    /** The stored form of a cloud subtitle quality: "premium", or "standard" for anything else. */
    @JvmStatic
    fun normalizeQuality(value: String?): String = normalizeCloudQuality(value)

    /**
     * A tagged slot (ComposeLambdaWrapper is its restart), drawn with the caller's composer: [slot]'s
     * content in a box tagged [tag], [weight] of the width across, that runs [onClick] when tapped.
     * Reading: no file holds the body; the float is read as the width's fraction (a weight outside a
     * row), and the slot as content that takes no scope.
     */
    @JvmStatic
    fun renderContent(
        tag: String, onClick: () -> Unit, weight: Float, slot: androidx.compose.runtime.internal.ComposableLambda,
        composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_622_304_187)
        val body: @Composable () -> Unit = {
            androidx.compose.foundation.layout.Box(
                Modifier.testTag(tag).fillMaxWidth(weight.coerceIn(0f, 1f)).clickable(onClick = onClick),
            ) { slot.invoke(androidx.compose.runtime.currentComposer, 0) }
        }
        composeRestartable(restart, body, ComposeLambdaWrapper(tag, onClick, weight, callbackAs(slot), changed))
    }

    /** [ActionBar]'s and [renderSlot]'s row: a text button "Cancel" for [dismiss], then a filled "OK" for [confirm], which [enabled] enables. */
    @Composable
    private fun OkCancelRow(enabled: Boolean, confirm: () -> Unit, dismiss: () -> Unit) {
        androidx.compose.foundation.layout.Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp, androidx.compose.ui.Alignment.End),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            androidx.compose.material3.TextButton(onClick = dismiss) { Text(localized("Cancel")) }
            androidx.compose.material3.Button(onClick = confirm, enabled = enabled) { Text(localized("OK")) }
        }
    }

    /**
     * An action bar in its compiled form (BannerComposable kind 0 is its restart), drawn with the
     * caller's composer: a row across the width ending in a text button for [secondaryAction] and a
     * filled button for [primaryAction].
     */
    // Reading: two unlabelled actions of a bar, read as its confirm ("OK") and its dismiss ("Cancel"); no caller gives the labels.
    @JvmStatic
    fun ActionBar(primaryAction: () -> Unit, secondaryAction: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_377_029_114)
        val body: @Composable () -> Unit = {
            OkCancelRow(true, primaryAction, secondaryAction)
        }
        composeRestartable(restart, body, BannerComposable(primaryAction, secondaryAction, changed, 0))
    }

    /**
     * A slot of two actions in its compiled form (ComposeSlot kinds 0 and 1 are its restart): a row
     * ending in a text button for [secondAction] and a filled button for [firstAction], which
     * [enabled] enables.
     */
    // Reading: the flag and two unlabelled actions read as ActionBar's pair (confirm "OK", which the flag enables, and "Cancel"); renderAlternateSlot is the same pair stacked.
    @JvmStatic
    fun renderSlot(enabled: Boolean, firstAction: () -> Unit, secondAction: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_377_029_115)
        val body: @Composable () -> Unit = {
            OkCancelRow(enabled, firstAction, secondAction)
        }
        composeRestartable(restart, body, ComposeSlot(enabled, firstAction, secondAction, changed, 0))
    }

    /**
     * The other layout of [renderSlot]'s pair (ComposeSlot's other kind is its restart): the two
     * buttons stacked across the width, the filled one first.
     */
    // Reading: "alternate" read as the stacked form of renderSlot's row (as a narrow screen draws a button pair).
    @JvmStatic
    fun renderAlternateSlot(enabled: Boolean, firstAction: () -> Unit, secondAction: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_377_029_116)
        val body: @Composable () -> Unit = {
            Column(Modifier.fillMaxWidth(), verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)) {
                androidx.compose.material3.Button(onClick = firstAction, enabled = enabled, modifier = Modifier.fillMaxWidth()) { Text(localized("OK")) }
                androidx.compose.material3.TextButton(onClick = secondAction, modifier = Modifier.fillMaxWidth()) { Text(localized("Cancel")) }
            }
        }
        composeRestartable(restart, body, ComposeSlot(enabled, firstAction, secondAction, changed, 2))
    }

    /** The ids of [channels], in their order (the network search's cache key). */
    @JvmStatic
    fun channelIds(channels: List<Channel>): List<String> = channels.map { it.id }

    /**
     * [previous] while it is the same search as the one asked for (same text, channels, page size,
     * key and offset), else null: networkSearchTask then sends nothing.
     */
    // Reading: networkSearchTask's cache check, whose non-null result ends the task without touching the network.
    @JvmStatic
    fun cachedQuery(previous: MediaQuery?, input: SearchInput, ids: List<String>, pageSize: Int, searchKey: Any?, offset: Int): MediaQuery? =
        previous?.takeIf {
            it.query == input.query && it.channelIds == ids && it.pageSize == pageSize && it.searchKey == searchKey && it.offset == offset
        }

    /** Whether a search's request and key are still the active ones, so its results may be published. */
    @JvmStatic
    fun isCurrentSearch(requestKey: Any?, activeRequest: Any?, searchKey: Any?, activeKey: Any?): Boolean =
        requestKey == activeRequest && searchKey == activeKey
}
