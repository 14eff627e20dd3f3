package app.media2

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.withLock

/*
 * The names the TV Studio screen (AppStrings) reads beside its own composables: its theme values,
 * the focusable surface its buttons and rows are drawn on, its tab bar and back button, the names
 * it gives the queue's rows, plan, state and runner, the library rows it adds, and the share of a
 * row's video.
 */

/** The Studio screen follows the app's dark-theme flag. */
val isStudioDark: Boolean get() = SyncUtils.enabled

fun studioTextColor(): Color = Color(if (isStudioDark) 0xFFF5F6F8 else 0xFF0B0B0C)

fun studioInputColor(): Color = Color(if (isStudioDark) 0xFF1D1E1E else 0xFFEFF2F6)

val studioFontFamily: FontFamily get() = AppThemeDefaults.sansFontFamily

val studioFocusBorderWidth: Dp = FocusBorderWidth

/** The TV safe area: 5% of a 960 x 540 dp screen on each side. */
val studioScreenPaddingHorizontal: Dp = 48.dp
val studioScreenPaddingVertical: Dp = 27.dp

/**
 * The Studio's focusable surface: a ClickableSurface whose border shows [selectedBorderColor] while
 * selected and [accentColor] while focused (none when unspecified).
 */
@Composable
fun SwitchRenderer(
    onClick: () -> Unit,
    modifier: Modifier,
    shape: Shape,
    containerColor: Color,
    focusedContainerColor: Color,
    focusedScale: Float,
    selectedBorderColor: Color? = null,
    accentColor: Color = Color.White,
    content: @Composable () -> Unit,
) {
    ClickableSurface(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        containerColor = containerColor,
        focusedContainerColor = focusedContainerColor,
        focusedScale = focusedScale,
        focusedBorderColor = if (accentColor == Color.Unspecified) Color.Transparent else accentColor,
        borderColor = selectedBorderColor,
    ) { content() }
}

@Composable
fun rememberTabFocusRequester(): FocusRequester = remember { FocusRequester() }

/**
 * The Studio's tabs in one row: the selected one stands out, the first takes the focus when the
 * screen opens, and Back leaves the screen.
 */
@Composable
fun StudioTabBar(
    labels: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier,
    focusRequester: FocusRequester,
    onBack: () -> Unit,
) {
    Row(
        modifier.onPreviewKeyEvent {
            if (it.key == Key.Back && it.type == KeyEventType.KeyUp) { onBack(); true } else false
        },
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        labels.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            SwitchRenderer(
                onClick = { onSelect(index) },
                modifier = (if (index == 0) Modifier.focusRequester(focusRequester) else Modifier).width(170.dp).height(46.dp),
                shape = RoundedCornerShape(10.dp),
                containerColor = if (selected) studioTextColor().copy(alpha = 0.16f) else studioTextColor().copy(alpha = 0.05f),
                focusedContainerColor = studioTextColor().copy(alpha = 0.2f),
                focusedScale = 1.03f,
            ) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(label, fontSize = 14.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, maxLines = 1)
                }
            }
        }
    }
    LaunchedEffect(focusRequester) { runCatching { focusRequester.requestFocus() } }
}

/** A square back button with an arrow, described as "Back". */
@Composable
fun BackButton(onClick: () -> Unit) {
    SwitchRenderer(
        onClick = onClick,
        modifier = Modifier.size(46.dp),
        shape = RoundedCornerShape(11.dp),
        containerColor = studioTextColor().copy(alpha = 0.07f),
        focusedContainerColor = studioTextColor().copy(alpha = 0.12f),
        focusedScale = 1.03f,
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, StringResources.translate("Back"), Modifier.size(20.dp))
        }
    }
}

/** A status text in the current translations, else as written. */
fun statusTranslate(translate: (String) -> String?, text: String): String = translate(text) ?: text

/** The stored subtitle tier of a Ray Cloud quality: sunlight (also sunray, best) or moonlight. */
fun toStoredQuality(quality: String): String = when (quality) {
    "sunlight", "sunray", "best" -> "sunlight"
    else -> "moonlight"
}

/** The subtitle language list's entries are the language directory's. */
typealias LanguageEntry = RayLanguage

/** A language Ray Cloud makes subtitles in and translates to. */
val RayLanguage.isRecommended: Boolean get() = supportsCaptioning && supportsTranslation

/** A language Ray Cloud makes subtitles in. */
val RayLanguage.isSupported: Boolean get() = supportsCaptioning

/** A plan as the Studio screen builds it from its stored settings. */
fun SubtitleLanguage(
    lineCount: Int,
    quality: String,
    coverage: String,
    resumeInterrupted: Boolean,
    audioTarget: String,
    targets: List<String>,
): StudioTvPlan = StudioTvPlan(quality, coverage, targets, audioTarget, lineCount, resumeInterrupted)

val StudioTvPlan.targets: List<String> get() = targetCodes
val StudioTvPlan.audioTarget: String get() = audioTargetCode

/** The plan with the screen's names changed. */
fun StudioTvPlan.copy(
    quality: String = this.quality,
    coverage: String = this.coverage,
    targets: List<String> = targetCodes,
    audioTarget: String = audioTargetCode,
    lineCount: Int = this.lineCount,
    resumeInterrupted: Boolean = this.resumeInterrupted,
): StudioTvPlan = StudioTvPlan(quality, coverage, targets, audioTarget, lineCount, resumeInterrupted)

/** The queue's state under the screen's name. */
typealias StudioState = QueueState

fun QueueState.copy(notice: String?): QueueState = copy(message = notice)

/** The queue was closed because its account no longer owns it: the screen asks to sign in. */
val QueueState.signInRequired: Boolean get() = closed

/**
 * After a recovery (a new revision), the plan the recovered rows were started with, which the
 * screen adopts; none before.
 */
val QueueState.savedSettings: StudioTvPlan?
    get() = if (legacyRecoveryRevision == 0L) null else jobs.firstNotNullOfOrNull { parse(it.planFingerprint) }

/** The row's stage line, its video and whether a start has fixed its plan. */
val StudioTvJob.subtitle: String get() = stage
val StudioTvJob.mediaKey: String get() = uri
val StudioTvJob.isLocked: Boolean get() = planFingerprint.isNotEmpty()

/** A video or recording the Studio can add: its row's title and detail, and its address. */
data class CaptureRow(@JvmField val id: String, @JvmField val title: String, @JvmField val detail: String, @JvmField val uri: String) {
    val subtitle: String get() = detail
    val name: String get() = title
}

/** Whether the session may use Ray Cloud: a stored licence with an email and a key. */
fun isSignedIn(session: ActivationSession): Boolean = LicenseChecks.isActive(session)

/** The Studio's key of an account: the SHA-256 of its account key (64 hex characters). */
fun accountKeyFor(session: ActivationSession): String = BillingUtils.sha256Hex(RayStore.accountKey(session))

/** Starts the queue with this plan; Ray Cloud needs a signed-in session. */
fun StudioQueueRunner.start(policy: Any?, session: ActivationSession, settings: StudioTvPlan): Job =
    start(settings, isSignedIn(session))

/** Once loaded, resumes the rows an interruption paused, when the plan says so. */
fun StudioQueueRunner.restore(policy: Any?, session: ActivationSession, settings: StudioTvPlan) {
    if (settings.resumeInterrupted) start(settings, isSignedIn(session), onlyInterrupted = true)
}

/** The row's video as ActionDispatcher5 kind 24 names it: its uri. */
val StudioTvJob.videoFile: String get() = uri

/**
 * The send intent of a Studio row's video [videoFile] (row [id], or a failure's diagnostic id, as its clip's label), with read
 * access to it; null when the row has no video.
 */
fun ChannelRenderer.buildShareIntent(context: Context, videoFile: String, id: String?): Intent? {
    if (videoFile.isBlank()) return null
    val uri = Uri.parse(videoFile)
    return Intent(Intent.ACTION_SEND).apply {
        type = context.contentResolver.getType(uri) ?: "video/*"
        putExtra(Intent.EXTRA_STREAM, uri)
        clipData = ClipData.newRawUri(id, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}

/** A notice of the app's telemetry (ActionDispatcher5 kind 24's missing chooser). */
internal fun RayTelemetry.log(message: String, attributes: Map<String, Any?>) = recordInfo(message, attributes)

/**
 * Keeps the plan in the account's Studio preferences, where AppStrings.loadSubtitleSettings reads
 * it: AppTask's kind 26, run at once.
 */
fun saveSubtitleSettings(context: Context, accountKey: String, settings: StudioTvPlan) {
    app.media.AppTask(context, accountKey, androidx.compose.runtime.mutableStateOf(settings), null, 26)
        .invoke(null, kotlin.coroutines.Continuation<Any?>(kotlin.coroutines.EmptyCoroutineContext) {})
}

/** Modifier.height(height.dp), as the decompiled Java composables call it (LanguageSettingsContent2). */
fun heightOf(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)

/**
 * The TV's focusable button in its compiled form (LanguageSettingsContent2's "Subtitle languages"
 * button): the Studio's [SwitchRenderer] with the colours as packed Longs. The arguments the caller
 * leaves to their defaults (the default mask's bits 1, 3, 8 to 10: a long-click action, a flag, a
 * border colour and two more) keep them: the surface has no long click and no selected border.
 */
object TvButtons {
    @JvmStatic
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun TvFocusButton(
        onClick: () -> Unit,
        onLongClick: (() -> Unit)?,
        modifier: Modifier,
        selected: Boolean,
        shape: Shape,
        containerColor: Long,
        focusedContainerColor: Long,
        focusedScale: Float,
        borderColor: Long,
        border: Any?,
        glow: Any?,
        content: Any,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
        changed1: Int,
        defaults: Int,
    ) {
        val restart = composer.startRestartGroup(-1_401_325_186)
        ComposerCalls.run(restart) {
            SwitchRenderer(
                onClick = onClick,
                modifier = modifier,
                shape = shape,
                containerColor = Color(containerColor.toULong()),
                focusedContainerColor = Color(focusedContainerColor.toULong()),
                focusedScale = focusedScale,
            ) { (content as androidx.compose.runtime.internal.ComposableLambda).invoke(null, androidx.compose.runtime.currentComposer, 0) }
        }
        restart.endRestartGroup()?.updateScope { next, _ ->
            TvFocusButton(onClick, onLongClick, modifier, selected, shape, containerColor, focusedContainerColor, focusedScale,
                borderColor, border, glow, content, next, changed or 1, changed1, defaults)
        }
    }
}
