package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.tv.colorArg

// Names SettingsContentLambda's kinds call (part shared-3), each written from its call there.

/** The text in the composer given (the explicit-composer form of [Localizer.translate]). */
fun Localizer.translate(source: String, composer: Composer): String = Strings.localized(source, composer)

object SettingsCalls {
    /** material3 ButtonDefaults.buttonColors with colours given as Colors or packed values; defaulted ones (mask bits) are the theme's. */
    @JvmStatic
    fun buttonColors(
        containerColor: Any, contentColor: Any, disabledContainerColor: Any, disabledContentColor: Any,
        composer: Composer, default: Int,
    ): androidx.compose.material3.ButtonColors = ComposerCalls.buttonColors(
        packed(containerColor), packed(contentColor), packed(disabledContainerColor), packed(disabledContentColor),
        composer, 0, default,
    )

    /** rememberUpdatedState in the composer given. */
    @JvmStatic
    fun rememberUpdatedState(value: Any?, composer: Composer): androidx.compose.runtime.State<Any?> {
        var state: androidx.compose.runtime.State<Any?>? = null
        ComposerCalls.run(composer) { state = androidx.compose.runtime.rememberUpdatedState(value) }
        return state!!
    }

    private fun packed(color: Any): Long = colorArg(color).value.toLong()

    /** material3 Button with its content as the composable lambda the body remembered. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun Button(
        onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?,
        border: Any?, contentPadding: Any?, content: Any, composer: Composer, changed: Int, default: Int,
    ) = ComposerCalls.Button(
        onClick, modifier, enabled, shape, colors, elevation, border, contentPadding,
        content as @Composable RowScope.() -> Unit, composer, changed, default,
    )
}

/** The subtitle language directory as kind 0's "Language support" card reads it. */
typealias SubtitleLanguageInfo = RayLanguageDirectoryState

/** Languages with Standard coverage (the count the directory's Standard row shows). */
fun RayLanguageDirectoryState.standardCount(): Int = countAvailableLanguages()

/** Languages with Extended coverage. */
fun RayLanguageDirectoryState.extendedCount(): Int = countSelectableLanguages()

/** The list came from the service this time. */
val RayLanguageDirectoryState.isLive: Boolean get() = refreshedFromNetwork

/** Only the small bundled list is shown. */
val RayLanguageDirectoryState.isLimitedOffline: Boolean get() = usesBundledFallback

/** The settings lines the cards draw, in the composer given. */
object InfoRows {
    /** A label over its value (InfoRows.kt's infoRow). */
    @JvmStatic
    fun infoRow(label: String, value: String, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int) =
        ComposerCalls.run(composer) { infoRow(label, value) }

    /** A plan detail: its label over its value (SettingsPages' InfoRow). */
    @JvmStatic
    fun detailRow(label: String, value: String, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int) =
        ComposerCalls.run(composer) { InfoRow(label, value) }
}

/**
 * The label of a card's button. Kind 2: kind 0's language refresh (busy while the list syncs);
 * kind 14: kind 4's action.
 */
// Reading: kind 2 as the language directory's own refresh chip words it; kind 14 is weak (the call
// gives only the busy flag).
class CardContentLambda(private val busy: Boolean, private val kind: Int) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        val label = when (kind) {
            2 -> if (busy) "Refreshing..." else "Refresh languages"
            14 -> if (busy) "Working\u2026" else "Continue"
            else -> throw IllegalStateException("CardContentLambda kind $kind is not written")
        }
        ComposerCalls.run(composer) { Text(translate(label)) }
    }
}

// --- kind 1: the "Platform Direction" card ---

/**
 * What processes subtitles, as kind 1's card shows it. Kind 1 casts its value to ProductSelection,
 * the name ScreenContent's pass gave PairingServer; the card reads only these two lines.
 */
// Reading (weak): the same words the app's other Processing cards show (PlayerContentLambda3's
// "Ray Cloud", the account screen's processing note); the receiver holds no processing choice.
val PairingServer.processingLabel: String get() = "Ray Cloud"

val PairingServer.description: String get() = "Subtitle jobs are processed securely by Northwind Media."

object SettingsSingletons {
    /** The label of kind 1's Configure button. */
    val configureButtonContent: @Composable RowScope.() -> Unit = { Text(translate("Configure")) }
}

// --- kind 2: the live allowance of the plan ---

/** The plan's live meters (its live usage). */
val RayPlanDetails.longSessions: SessionAllowance? get() = liveUsage?.longSessions

val RayPlanDetails.shortSessions: SessionAllowance? get() = liveUsage?.shortSessions

/** When the live allowance resets. */
val RayPlanDetails.resetsAt: String? get() = liveUsage?.resetAt

/** The plan's live usage, whose features kind 2 asks about. */
val RayPlanDetails.planFeatures: LiveUsage? get() = liveUsage

/** The live allowance is the one file jobs use too. */
val LiveUsage.coversLive: Boolean get() = sharedWithFileJobs == true

/** A meter's usage line, or "Usage unavailable" with none (as the plan page words it). */
fun SessionAllowance?.label(): String = this?.describeUsage() ?: "Usage unavailable"

object Formatters {
    /** An ISO instant as a medium local date in [locale]; the text itself when it can't be read. */
    // Reading: the last value is the compiled call's default mask (no style given).
    fun formatDate(value: String, locale: java.util.Locale, @Suppress("UNUSED_PARAMETER") mask: Int): String = runCatching {
        java.time.format.DateTimeFormatter.ofLocalizedDate(java.time.format.FormatStyle.MEDIUM).withLocale(locale)
            .withZone(java.time.ZoneId.systemDefault()).format(java.time.Instant.parse(value))
    }.getOrDefault(value)

    /** An ISO instant as a short local date and time, or null (none given, or unreadable). */
    fun formatTimestamp(value: String?): String? = value?.let { app.media2.formatTimestamp(it) }

    /** A position as h:mm:ss or m:ss. */
    fun formatDuration(ms: Long): String = formatPlaybackTime(ms)
}

// --- kind 3: the capture card's rows ---

object CaptureRows {
    /** A capture type: its title and line, and a button (accented while recording) that starts it. */
    @JvmStatic
    fun captureRow(
        title: String, subtitle: String, action: String, recording: Boolean, onClick: Function0<*>,
        composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int,
    ) = ComposerCalls.run(composer) {
        androidx.compose.foundation.layout.Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
                Text(translate(title), color = SyncUtils.textColor(), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Text(translate(subtitle), color = SyncUtils.secondaryTextColor(), fontSize = 13.sp)
            }
            androidx.compose.material3.Button(
                onClick = { onClick() },
                colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                    containerColor = if (recording) SyncUtils.alertColor() else SyncUtils.accentColor(),
                ),
            ) { Text(translate(action)) }
        }
    }
}

// --- kind 5: the player sheet's list ---

/** The sheet's rows: each value's text; a tap hands the value to [save] while [enabled]. */
// Reading (weak): the call gives only the values, a one-value action and the flag.
class PlayerSheetItems(
    private val items: List<*>,
    private val save: Function1<*, *>,
    private val enabled: Boolean,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        scope.items(items.size) { index ->
            val item = items[index]
            Text(
                item.toString(),
                Modifier.fillMaxWidth().clickable(enabled = enabled) { (save as (Any?) -> Any?)(item) }.padding(vertical = 8.dp),
                color = SyncUtils.textColor(),
            )
        }
    }
}

// --- kind 6: the cloud subtitle action ---

/** The stage of a subtitle attempt as kind 6 tells them apart. */
typealias ItemSignedOut = SignInRequired

typealias ItemCompleted = CompletedSubtitleJob

typealias ItemQueued = PreparingAudio

typealias ItemProgress = Transcribing

/** An action card: its icon, title and line; a tap runs [onClick] (not while [busy]). */
fun ChannelRenderer.actionCard(
    title: String, subtitle: String, busy: Boolean, icon: ImageVector, onClick: Function0<*>,
    composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int,
) = ComposerCalls.run(composer) {
    androidx.compose.foundation.layout.Row(
        Modifier.fillMaxWidth().clickable(enabled = !busy) { onClick() }.padding(12.dp),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        androidx.compose.material3.Icon(icon, null, tint = SyncUtils.accentColor())
        androidx.compose.foundation.layout.Column {
            Text(translate(title), color = SyncUtils.textColor(), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(translate(subtitle), color = SyncUtils.secondaryTextColor(), fontSize = 13.sp)
        }
    }
}

// --- kind 7: a video's card ---

/** The part of the video watched. */
fun PlaybackProgress.fraction(): Float = progress

/** The video's length as its row shows it. */
val MediaItem.durationText: String get() = duration

object VideoThumbnails {
    /** The video's picture with the part watched along its foot (ComposeLambda6's MediaThumbnail). */
    @JvmStatic
    fun thumbnail(
        item: MediaItem, progress: Float?, modifier: Modifier, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") default: Int,
    ) = ComposerCalls.run(composer) { MediaThumbnail(item, progress, modifier) }

    /** Where the video comes from: its origin's label and icon. */
    @JvmStatic
    fun sourceOf(item: MediaItem): TvProvider = sourceBadge(item)
}

// --- kind 10: the TV card row ---

/** A channel's icon as the TV card draws it. */
typealias ChannelIcon = ImageVector

object ChannelIcons {
    /** The icon in white, the label's colour. */
    @JvmStatic
    fun channelIcon(icon: ImageVector, modifier: Modifier, composer: Composer, changed: Int) =
        app.tv.TvIcon.icon(icon, null, modifier, androidx.compose.ui.graphics.Color.White, composer, changed)
}

/** Kind 23: the TV card row's divider, a hairline along its foot. */
// Reading (weak): the row remembers one draw-behind block and draws nothing else of its own.
class DrawLambda(private val kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = when (kind) {
        23 -> scope.drawLine(
            androidx.compose.ui.graphics.Color.White.copy(alpha = 0.12f),
            androidx.compose.ui.geometry.Offset(0f, scope.size.height),
            androidx.compose.ui.geometry.Offset(scope.size.width, scope.size.height),
        )
        else -> throw IllegalStateException("DrawLambda kind $kind is not written")
    }
}
