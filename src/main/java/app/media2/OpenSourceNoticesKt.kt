/*
 * Shows the bundled open-source license texts: a settings entry or button opens a full-screen
 * dialog with one button per entry of notices, and picking one swaps the list for a reader of that
 * asset. The reader loads the asset on the IO dispatcher through readNoticeText, splits it into
 * chunks for a lazy list, and allows copying texts of at most 100,000 characters. In compact mode
 * the buttons become TV buttons, the text list takes focus and turns D-pad up and down into page
 * scrolls, and a shared job keeps one scroll animation at a time. Every visible string passes
 * through localize.
 */
@file:JvmName("OpenSourceNoticesKt")

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.icons.NoticesIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * The order here is the order of the buttons in NoticesDialog. Each path is opened through
 * context.assets, so it is relative to the assets root. Two entries share the title Attribution,
 * so their labels tell them apart only by the component prefix.
 */
val notices: List<NoticeDocument> = listOf(
    NoticeDocument(
        "Attribution",
        "FFmpeg/NOTICE.txt",
        "FFmpeg 8.1.3"
    ),
    NoticeDocument(
        "GNU LGPL 2.1",
        "FFmpeg/COPYING.LGPLv2.1",
        "FFmpeg 8.1.3"
    ),
    NoticeDocument(
        "FFmpeg licensing notes",
        "FFmpeg/FFmpeg-LICENSE.md",
        "FFmpeg 8.1.3"
    ),
    NoticeDocument(
        "Android toolchain notices",
        "NDK-NOTICE.toolchain",
        "Android NDK r30"
    ),
    NoticeDocument(
        "Attribution",
        "AndroidXMedia3/NOTICE.txt",
        "AndroidX Media3 1.10.1"
    ),
)

/**
 * Both branches keep a minimum height of 48 dp, so a compact and a regular button line up in the
 * same Row.
 */
@Composable
fun ActionButton(
    text: String,
    compact: Boolean,
    modifier: Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The compact button has the same container colour focused or not and no focus scale, so the
    // blue border is its only visible sign of focus.
    if (compact) {
        TvButton(
            onClick = onClick,
            modifier = modifier.heightIn(min = 48.dp),
            enabled = enabled,
            shape = RoundedCornerShape(10.dp),
            containerColor = if (isDarkTheme) Color(0xFF1D1E1E) else Color(0xFFEFF2F6),
            focusedContainerColor = if (isDarkTheme) Color(0xFF1D1E1E) else Color(0xFFEFF2F6),
            focusedScale = 1f,
            focusedBorderColor = Color(0xFF107EF2),
        ) {
            // The label is centred inside the TvButton content block through align, with its own
            // padding, since the padding is not supplied by the button.
            Text(text, Modifier.align(Alignment.Center).padding(horizontal = 16.dp, vertical = 10.dp))
        }
    } else {
        // Disabled buttons keep the panel background and only dim the text. Copy text is the
        // button that gets disabled.
        Button(
            onClick = onClick,
            modifier = modifier.heightIn(min = 48.dp),
            enabled = enabled,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = PanelColor,
                contentColor = TextColor,
                disabledContainerColor = PanelColor,
                disabledContentColor = DisabledTextColor,
            ),
        ) { Text(text) }
    }
}

/**
 * Loads and shows one notice. The notice text state drives three outcomes: missing shows an error,
 * null shows Loading, and otherwise the chunked text is shown in a LazyColumn.
 */
@Composable
fun NoticeView(
    notice: NoticeDocument,
    compact: Boolean,
    focusRequester: FocusRequester,
    modifier: Modifier,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // These states are remembered without a key, so they reset only when NoticeView leaves
    // composition. The LaunchedEffect below resets text and missing itself when the asset changes.
    var text by remember { mutableStateOf<String?>(null) }
    var missing by remember { mutableStateOf(false) }
    var copied by remember { mutableStateOf(false) }
    var copyFailed by remember { mutableStateOf(false) }
    var textFocused by remember { mutableStateOf(false) }
    // The scroll job is held in a MutableState object rather than delegated, so scrollListTo can
    // cancel and replace it. The key handler and the scroll buttons share this one holder.
    val scrollJob = remember { mutableStateOf<Job?>(null) }
    val noticeAsset = notice.asset
    // The effect restarts when the asset path changes. It clears the old text first, so a stale
    // notice is never shown under the new title.
    LaunchedEffect(noticeAsset) {
        text = null
        missing = false
        try {
            // Reading happens on Dispatchers.IO and the result is assigned back on the
            // composition's dispatcher. A missing asset, or any IOException that readNoticeText
            // throws for empty, oversized or unreadable text, lands in the catch block.
            text = withContext(Dispatchers.IO) {
                context.assets.open(noticeAsset).use { it.readNoticeText() }
            }
        } catch (e: IOException) {
            missing = true
        }
    }
    // The state is copied into a local val so the null checks below can smart-cast it.
    val loaded = text
    // Splits the notice into chunks of at most 4000 characters, preferring line breaks
    // and never separating a surrogate pair.
    val chunks =
        remember(loaded) {
            loaded?.let { source ->
                val result = buildList {
                    var start = 0
                    while (start < source.length) {
                        // For example, with 10,000 characters and the last newline before index
                        // 4000 at index 3,499, the first chunk is 0 until 3,500, so the newline
                        // stays with its line. The next window starts at 3,500.
                        var end =
                            minOf(
                                start + 4000,
                                source.length,
                            )
                        if (end < source.length) {
                            var line = end - 1
                            // The search goes back only to start, so a chunk with no newline is
                            // cut at exactly 4000 characters. The one exception is a surrogate
                            // pair, which is handled next.
                            while (line >= start && source[line] != '\n') {
                                line--
                            }
                            if (line >= start) {
                                // End is always greater than start here, even when the only
                                // newline is at start, so each pass of the loop makes progress.
                                end = line + 1
                            } else if (source[end - 1].isHighSurrogate() && source[end].isLowSurrogate()
                            ) {
                                // If the chunk would end on a high surrogate followed by its low
                                // surrogate, end moves back by one and the pair goes to the next
                                // chunk, giving a 3,999-character chunk.
                                end--
                            }
                        }
                        add(source.substring(start, end))
                        start = end
                    }
                }
                result
            } ?: emptyList()
        }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Only the title is localized. The component name, such as FFmpeg 8.1.3, is shown as
        // written.
        Text(
            text = notice.component + " · " + localize(notice.title),
            color = TextColor,
            fontSize = if (compact) 18.sp else 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ActionButton(
                text = localize("Back"),
                onClick = onBack,
                compact = compact,
                modifier =
                Modifier
                    .weight(1f)
                    .focusRequester(focusRequester),
            )
            // After the first successful copy the label stays on Copied until NoticeView leaves
            // composition. Each click clears any earlier failure message.
            ActionButton(
                text = if (copied) localize("Copied") else localize("Copy text"),
                onClick = {
                    copyFailed = false
                    val copiedText = text
                    if (copiedText == null ||
                        copiedText.length > 100_000
                    ) {
                        copied = false
                    } else {
                        // Any exception from the clipboard is turned into false, which then shows
                        // the failure message rather than crashing the dialog.
                        copied = runCatching {
                            clipboardManager.setText(AnnotatedString(copiedText))
                            true
                        }.getOrDefault(false)
                        if (!copied) copyFailed = true
                    }
                },
                compact = compact,
                enabled = text?.length.let { it != null && it <= 100_000 },
                modifier = Modifier.weight(1f),
            )
        }
        if (copyFailed) {
            Text(
                localize("Ray couldn't copy this notice."),
                color = MutedTextColor,
                fontSize = 13.sp,
            )
        }
        // The 100,000 limit here must match the one on the copy button, so that every text it
        // disables is explained by this hint.
        if (loaded != null && loaded.length > 100_000) {
            Text(
                localize("Large notices can be read here but cannot be copied."),
                color = MutedTextColor,
                fontSize = 13.sp,
            )
        }
        when {
            // The missing check comes first, because after a failed load text is also null and
            // would otherwise show Loading forever.
            missing ->
                Text(
                    localize("This notice is unavailable in this build. Update Ray or contact support."),
                    Modifier.weight(1f),
                    color = TextColor,
                    fontSize = 16.sp,
                )
            text == null -> Text(localize("Loading…"), Modifier.weight(1f), color = MutedTextColor)
            else -> {
                // Weight 1 lets the list take the height left over by the header and buttons, so
                // it scrolls inside the page instead of growing past it.
                LazyColumn(
                    modifier =
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .testTag("open-source-notice-text")
                        .then(
                            if (textFocused && compact) {
                                Modifier.border(2.dp, Color(0xFF107EF2), RoundedCornerShape(10.dp))
                            } else {
                                Modifier
                            },
                        )
                        .then(
                            if (compact) {
                                // onFocusChanged is placed before focusable so that it observes
                                // the focus state that focusable gives the list.
                                Modifier
                                    .onFocusChanged { textFocused = it.isFocused }
                                    .onPreviewKeyEvent { event ->
                                        if (event.type != KeyEventType.KeyDown) {
                                            // Only KeyDown is handled. KeyUp and other event types
                                            // pass through unconsumed.
                                            false
                                        } else {
                                            when (event.key) {
                                                // Returning true consumes the D-pad press, so focus
                                                // stays on the list instead of moving to a
                                                // neighbouring button. The list pages by one
                                                // viewport height instead.
                                                Key.DirectionUp -> {
                                                    scrollListTo(scope, scrollJob, listState, 0)
                                                    true
                                                }
                                                Key.DirectionDown -> {
                                                    scrollListTo(scope, scrollJob, listState, 1)
                                                    true
                                                }
                                                else -> false
                                            }
                                        }
                                    }
                                    .focusable()
                            } else {
                                Modifier
                            },
                        ),
                    state = listState,
                    contentPadding = PaddingValues(12.dp),
                ) {
                    // Each chunk is its own lazy item, so only the visible chunks are laid out.
                    // Monospace keeps the column alignment that plain-text license files rely on.
                    items(chunks) { chunk ->
                        Text(
                            text = chunk,
                            color =
                            androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
                            fontFamily = FontFamily.Monospace,
                            modifier = Modifier.padding(vertical = 4.dp),
                        )
                    }
                }
                // The scroll buttons are shown only in compact mode, as a pointer-free alternative
                // to the focused list.
                if (compact) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        ActionButton(
                            text = localize("Scroll up"),
                            onClick = { CounterStepAction(scope, scrollJob, listState, 0).invoke() },
                            compact = true,
                            modifier = Modifier.weight(1f),
                        )
                        ActionButton(
                            text = localize("Scroll down"),
                            onClick = { CounterStepAction(scope, scrollJob, listState, 1).invoke() },
                            compact = true,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        }
    }
}

// Cancels any running scroll and scrolls the notice by one viewport; direction 0 or below is up
// (the buttons' CounterStepAction passes -1 and +1, the keys 0 and 1).
fun scrollListTo(scope: CoroutineScope, scrollJob: MutableState<Job?>, listState: LazyListState, direction: Int) {
    // Cancelling first stops a scroll that is still animating, so repeated presses restart from
    // the current position instead of stacking animations.
    scrollJob.value?.cancel()
    scrollJob.value = scope.launch {
        // A page is the visible height of the list. A direction above 0 scrolls down.
        val page = listState.layoutInfo.viewportSize.height.toFloat()
        // For example, with a 600-pixel viewport, direction 1 scrolls by 600 and direction 0
        // scrolls by -600. A zero-height viewport makes the scroll a no-op.
        listState.animateScrollBy(if (direction <= 0) -page else page)
    }
}

/**
 * Switches between the list of notices and one open NoticeView inside a single full-screen dialog.
 * selectedNotice holds the choice, and one FocusRequester is shared by every opened notice.
 */
@Composable
fun NoticesDialog(compact: Boolean, onDismiss: () -> Unit) {
    var selectedNotice by remember { mutableStateOf<NoticeDocument?>(null) }
    val focusRequester = remember { FocusRequester() }
    // Back leaves an open notice first, then closes the dialog.
    val onBack = {
        if (selectedNotice != null) selectedNotice = null else onDismiss()
    }
    // The system back press and outside taps go through onBack, the same as the Back button, so
    // dismissing from a notice returns to the list. Turning off the platform default width lets
    // fillMaxSize cover the whole window.
    Dialog(
        onDismissRequest = onBack,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        val notice = selectedNotice
        // The notices are a page of their own over the settings.
        val page = Modifier.fillMaxSize().background(SyncUtils.backgroundColor()).padding(24.dp)
        if (notice != null) {
            NoticeView(notice, compact, focusRequester, page, onBack)
            // The effect runs after NoticeView has been composed, so the requester is already
            // attached to the Back button when focus is requested. It runs again for each newly
            // opened notice.
            LaunchedEffect(notice) {
                if (compact) focusRequester.requestFocus()
            }
        } else {
            Column(page, verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(
                    localize("Open-source notices"),
                    color = TextColor,
                    fontSize = if (compact) 18.sp else 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    localize("Original license texts are provided below in English. Available offline."),
                    color = MutedTextColor,
                    fontSize = 13.sp,
                )
                // Each button sets selectedNotice, which replaces the list with that notice's
                // NoticeView on the next composition.
                notices.forEach { document ->
                    ActionButton(
                        text = document.component + " · " + localize(document.title),
                        onClick = { selectedNotice = document },
                        compact = compact,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                ActionButton(
                    text = localize("Close"),
                    onClick = onDismiss,
                    compact = compact,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/** LicensesScreen as its restart lambda (ActivityLambda kind 0) calls it; bit 0 of [defaults] leaves [compact] to its default. */
@Suppress("UNUSED_PARAMETER")
fun LicensesScreen(changed: Int, defaults: Int, composer: androidx.compose.runtime.Composer, compact: Boolean) =
    ComposerCalls.run(composer) { LicensesScreen(defaults and 1 == 0 && compact) }

/**
 * The parameter shape is used as the compact flag. When it is true, a standalone button of at
 * least 240 dp is shown. Otherwise a SettingsRow is shown, and the same flag is passed on to the
 * dialog.
 */
@Composable
fun LicensesScreen(shape: Boolean = false) {
    val expanded = shape
    var visible by remember { mutableStateOf(false) }
    val title = localize("Open-source notices")
    if (expanded) {
        ActionButton(
            text = title,
            onClick = { visible = true },
            compact = true,
            modifier = Modifier
                .widthIn(min = 240.dp)
                .testTag("open-source-notices"),
        )
    } else {
        SettingsRow(
            NoticesIcon,
            title,
            localize("FFmpeg 8.1.3 and Android components"),
        ) { visible = true }
    }

    // The dialog exists only while visible is true, so closing it drops its selected notice.
    // Opening it again starts at the list.
    if (visible) {
        NoticesDialog(expanded) { visible = false }
    }
}

/**
 * Picks the app's resolved language and keeps only the part before the first hyphen. For example,
 * tr-TR becomes tr, which uses the Turkish table below, and every other language goes to
 * translate.
 */
@Composable
fun localize(text: String): String {
    val state = LocalAppLocaleState.current
    val systemTag =
        LocalConfiguration.current.locales[0].toLanguageTag()
    val code =
        resolveLanguageTag(
            state.selectedLocale,
            systemTag,
            state.locales,
        ).substringBefore('-')
    return if (code != "tr") {
        translate(text)
    } else {
        // The keys must match the English strings that callers pass in exactly. Any other string,
        // such as a component name, is returned unchanged.
        when (text) {
            "Open-source notices" -> "Açık kaynak bildirimleri"
            "FFmpeg 8.1.3 and Android components" ->
                "FFmpeg 8.1.3 ve Android bileşenleri"
            "Original license texts are provided below in English. Available offline." ->
                "Özgün lisans metinleri aşağıda İngilizce olarak sunulmuştur. Çevrimdışı kullanılabilir."
            "Close" -> "Kapat"
            "Back" -> "Geri"
            "Copy text" -> "Metni kopyala"
            "Copied" -> "Kopyalandı"
            "Loading…" -> "Yükleniyor…"
            "FFmpeg licensing notes" -> "FFmpeg lisans bilgileri"
            "Android toolchain notices" -> "Android araç zinciri bildirimleri"
            "Attribution" -> "Katkı ve telif bilgileri"
            "Ray couldn't copy this notice." -> "Ray bu bildirimi kopyalayamadı."
            "Large notices can be read here but cannot be copied." ->
                "Büyük bildirimler burada okunabilir ancak kopyalanamaz."
            "This notice is unavailable in this build. Update Ray or contact support." ->
                "Bu bildirim bu sürümde mevcut değil. Ray'i güncelleyin veya destek ekibiyle iletişime geçin."
            "Scroll up" -> "Yukarı kaydır"
            "Scroll down" -> "Aşağı kaydır"
            else -> text
        }
    }
}

/**
 * Reads the whole stream into memory, capped at 1,048,576 bytes, then decodes it as UTF-8.
 */
fun InputStream.readNoticeText(): String {
    val output = ByteArrayOutputStream()
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    while (true) {
        val readCount = read(buffer)
        if (readCount < 0) break
        // A zero-byte read is treated as a failure, so the read loop cannot spin without making
        // progress.
        if (readCount == 0) throw IOException("Notice could not be read.")
        // The check runs before writing, so the buffer never exceeds the cap. For example, with
        // 1,048,000 bytes stored, a read of 8,192 bytes leaves only 576 bytes of room, so it
        // throws.
        if (readCount > 1_048_576 - output.size())
            throw IOException("Notice exceeds its display limit.")
        output.write(buffer, 0, readCount)
    }
    return output.toByteArray().toString(Charsets.UTF_8).also {
        // Whitespace-only text counts as missing, so NoticeView shows the unavailable message
        // instead of an empty list.
        if (it.isBlank()) throw IOException("Notice is empty.")
    }
}

/** [ActionButton] drawn with the caller's composer; it recomposes through ContentLambda7 kind 2. */
fun ActionButton(
    changed: Int, default: Int, modifier: Modifier, text: String, composer: androidx.compose.runtime.Composer,
    onClick: () -> Unit, compact: Boolean, enabled: Boolean,
) {
    // The integer is the group key that the composer uses to identify this restart group between
    // compositions.
    val restart = composer.startRestartGroup(-1183468117)
    ComposerCalls.run(restart) { ActionButton(text, compact, modifier, enabled, onClick) }
    // endRestartGroup returns null when nothing in the group needs recomposing. Only then is no
    // recompose lambda registered; otherwise the lambda redraws the button with the same
    // arguments.
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(
        ContentLambda7(text, compact, modifier, enabled, onClick, changed, default) as (androidx.compose.runtime.Composer, Int) -> Unit,
    )
}
