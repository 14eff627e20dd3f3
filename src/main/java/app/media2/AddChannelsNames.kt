package app.media2

import android.graphics.Bitmap
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistPlay
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The names the TV's Add Channels card (AddChannelsContent) calls: the handoff session, its
// readers and texts, the card's buttons and the actions of its fields, written from its calls.

/** The client that imports the card's sources and opens and closes its handoffs. */
typealias ChannelsManager = RayApiClient

/** The TV's open handoff offer (createSourceHandoff). */
internal typealias HandoffSession = HandoffPayload

/** What the QR code carries: the offer, without its secret or key. */
internal fun HandoffPayload.payload(): String = toJson()

/** The six-character code the TV shows beside the QR code. */
internal val HandoffPayload.verificationCode: String get() = shortCode

/** The card's holders, read as the types they hold. */
object AddChannelsUtils {
    /** A QR code of [text], black on white, one pixel a module; null when it can't be encoded. */
    fun qrBitmap(text: String): Bitmap? = runCatching {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            bitmap.setPixel(x, y, if (matrix.get(x, y)) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
        }
        bitmap
    }.getOrNull()

    /** The form's error: null when there is none (or it is blank). */
    fun readError(state: MutableState<Any?>): String? = (state.value as String?)?.takeIf { it.isNotBlank() }

    fun readNotice(state: MutableState<Any?>): String? = (state.value as String?)?.takeIf { it.isNotBlank() }

    fun readProgress(state: State<*>): ImportStatus? = state.value as ImportStatus?

    fun readSourceType(state: MutableState<Any?>): SourceType = state.value as SourceType

    @Composable
    fun textFieldColors(@Suppress("UNUSED_PARAMETER") composer: Composer): TextFieldColors = portalFieldColors()
}

/** The card's progress, notice and password pieces, as the add-source form draws them. */
object ChannelsComponents {
    /**
     * The import's progress; before its first report, how long it has run since [startedAt]. The
     * first commit's callers pass a default mask (AddChannelsContent's, and RouterLambda kind 1's
     * restart, where it is named ImportCounts.ImportProgressView), so one value has a default.
     */
    @Composable
    fun ProgressIndicator(status: ImportStatus?, startedAt: Long = 0L) =
        ProgressContent(status, if (startedAt > 0L) System.currentTimeMillis() - startedAt else 0L)

    @Composable
    fun NoticeBanner(notice: String) = ImportErrorBanner(ImportResult(true, notice, emptyList()))

    fun passwordTransformation(visible: Boolean) = app.media2.passwordTransformation(visible)
}

/** The TV's buttons, the source type picker and the focus group of the button row. */
object TvComponents {
    /** A focusable TV button whose label is drawn in [contentColor]. */
    @Composable
    fun TvButton(
        onClick: () -> Any?,
        @Suppress("UNUSED_PARAMETER") onLongClick: (() -> Unit)? = null,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        shape: Shape = RoundedCornerShape(12.dp),
        containerColor: Color = ThemeColors.secondaryButtonColor(),
        focusedContainerColor: Color = ThemeColors.secondaryButtonColor(),
        focusedScale: Float = 1.03f,
        contentColor: Color = ThemeColors.textPrimary(),
        content: @Composable () -> Unit,
    ) {
        val boxed: @Composable BoxScope.() -> Unit = { content() }
        TvButton(onClick, onLongClick, modifier, enabled, shape, containerColor, focusedContainerColor, focusedScale, contentColor, boxed)
    }

    /** One chip an option, the selected one filled; [focusRequester] goes on the selected chip. */
    @Composable
    fun OptionSelector(options: List<String>, selectedIndex: Int, modifier: Modifier, focusRequester: FocusRequester, onSelect: (Any?) -> Any?) {
        Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            options.forEachIndexed { index, option ->
                val chip = Modifier.weight(1f).then(if (index == selectedIndex) Modifier.focusRequester(focusRequester) else Modifier)
                SourceTypeChip(option, index == selectedIndex, chip) { onSelect(index) }
            }
        }
    }

    /** The same button with a Box content (the first commit's TvComposables labels, centred by it). */
    @Composable
    fun TvButton(
        onClick: () -> Any?,
        @Suppress("UNUSED_PARAMETER") onLongClick: (() -> Unit)? = null,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        shape: Shape = RoundedCornerShape(12.dp),
        containerColor: Color = ThemeColors.secondaryButtonColor(),
        focusedContainerColor: Color = ThemeColors.secondaryButtonColor(),
        focusedScale: Float = 1.03f,
        contentColor: Color = ThemeColors.textPrimary(),
        content: @Composable BoxScope.() -> Unit,
    ) = app.media2.TvButton({ onClick() }, modifier, enabled, shape, containerColor, focusedContainerColor, focusedScale) {
        CompositionLocalProvider(LocalContentColor provides contentColor) { content() }
    }

    fun focusGroup(modifier: Modifier): Modifier = modifier.focusGroup()
}

/**
 * The card's field actions by kind: 18 keeps the typed name; 19 to 24 note which field has the
 * focus (url 19, guide 20, username 21, password 22, portal 23, name 24) for the key handlers;
 * any other kind keeps the value given (the browse body's search text 27, guide scroll target 26
 * and focused index 28).
 */
class StateSetter(val state: MutableState<*>, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        state as MutableState<Any?>
        if (kind in 19..24) {
            if ((value as FocusState).isFocused) state.value = kind
        } else {
            state.value = value
        }
    }
}

/** A field's edit (kinds 10 to 14: url, guide, username, password, portal): its text, and the error cleared. */
class FieldUpdater(val kind: Int, val text: MutableState<Any?>, val error: MutableState<Any?>) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        text.value = value
        error.value = null
        return Unit
    }
}

/** Kind 5: another source type picked (its index); the error and notice of the last one go. */
class SelectionHandler(val kind: Int, val sourceType: MutableState<Any?>, val error: MutableState<Any?>, val notice: MutableState<Any?>) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        sourceType.value = SourceType.entries[value as Int]
        error.value = null
        notice.value = null
        return Unit
    }
}

/** The card's first focus: the source type picker (kind 0). */
class RequestFocusEffect(val focus: FocusRequester, @Suppress("UNUSED_PARAMETER") continuation: Any?, val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { focus.requestFocus() }
    }
}

/**
 * The value of the form's focused-field state as KeyEventHandler5 reads it (the id its field's
 * focus setter, StateSetter kinds 19 to 24, wrote); 0 while none is held, and 0 is the source type
 * picker's, whose own focus moves: there the handler lets the key pass.
 */
fun BrowseScreen.getIntValue(focusedField: MutableState<Any?>): Int = focusedField.value as? Int ?: 0

/**
 * The form's D-pad step (KeyEventHandler5): [direction] is FocusDirection Up's value (5) or Down's
 * (6); it moves through the fields of the chosen source type (the picker, name, address, then the
 * guide, the sign-in or the MAC address, then Add with phone) from the field that has the focus;
 * the keyboard hides as the focus moves.
 */
fun BrowseScreen.handleKeyAction(
    urlFocus: FocusRequester,
    epgFocus: FocusRequester,
    usernameFocus: FocusRequester,
    stalkerFocus: FocusRequester,
    phoneButtonFocus: FocusRequester,
    passwordFocus: FocusRequester,
    typeSelectorFocus: FocusRequester,
    nameFocus: FocusRequester,
    keyboardController: SoftwareKeyboardController,
    focusedField: MutableState<Any?>,
    sourceType: MutableState<Any?>,
    direction: Int,
): Boolean {
    val fields = listOf(24 to nameFocus, 19 to urlFocus) + when (sourceType.value as SourceType) {
        SourceType.Playlist -> listOf(20 to epgFocus)
        SourceType.Xtream -> listOf(21 to usernameFocus, 22 to passwordFocus)
        SourceType.Stalker -> listOf(23 to stalkerFocus)
        SourceType.Stream -> emptyList()
    }
    val order = listOf(0 to typeSelectorFocus) + fields + listOf(-1 to phoneButtonFocus)
    val at = order.indexOfFirst { it.first == focusedField.value }
    if (at < 0) return false
    val next = order.getOrNull(if (direction == 6) at + 1 else at - 1) ?: return false
    keyboardController.hide()
    focusedField.value = next.first
    return runCatching { next.second.requestFocus() }.isSuccess
}

/** Kind 0, the password field's keys: Right moves to its Show / Hide toggle. */
class KeyMover(val kind: Int, val keyboardController: SoftwareKeyboardController?, val toggleFocus: FocusRequester, val focusedField: MutableState<Any?>) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? {
        val key = event as KeyEvent
        if (key.type != KeyEventType.KeyDown || key.key != Key.DirectionRight) return false
        keyboardController?.hide()
        focusedField.value = null
        return runCatching { toggleFocus.requestFocus() }.isSuccess
    }
}

/** A composable body called with the caller's composer ((Composer, Int) -> Unit, as Compose calls it). */
abstract class ComposableBody : (Composer, Int) -> Unit {
    @Composable
    abstract fun Content()

    private val body: @Composable () -> Unit = { Content() }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (body as (Composer, Int) -> Unit).invoke(composer, changed)
}

/** The password's Show / Hide toggle (the field's trailing icon); Left goes back to the field. */
class PasswordToggle(
    val passwordVisible: MutableState<Any?>,
    val toggleFocus: FocusRequester,
    val isLoading: MutableState<Any?>,
    val passwordFocus: FocusRequester,
    @Suppress("UNUSED_PARAMETER") usernameFocus: FocusRequester,
    @Suppress("UNUSED_PARAMETER") phoneButtonFocus: FocusRequester,
) : ComposableBody() {
    @Composable
    override fun Content() {
        val visible = passwordVisible.value as Boolean
        val label: @Composable () -> Unit = { Text(translate(if (visible) "Hide" else "Show")) }
        TvComponents.TvButton(
            { passwordVisible.value = !visible },
            modifier = Modifier.focusRequester(toggleFocus).onLeftKey { runCatching { passwordFocus.requestFocus() } },
            enabled = !(isLoading.value as Boolean),
            content = label,
        )
    }
}

private fun Modifier.onLeftKey(action: () -> Unit): Modifier =
    onPreviewKeyEvent { it.type == KeyEventType.KeyDown && it.key == Key.DirectionLeft && run { action(); true } }

/**
 * The card's phone and back button labels (its kinds 4 and 5) are the first commit's TvComposables
 * kinds 4 ("Add with phone", "Starting…" while the offer is made) and 5 ("Cancel", or "Cancel
 * handoff" while an offer shows): the same states in the same kinds, a BoxScope content.
 */
typealias ButtonContent = TvComposables

/** Kind 1, the Add button's label: "Adding…" while an import runs. */
class AddButtonContent(val kind: Int, val isLoading: MutableState<Any?>, @Suppress("UNUSED_PARAMETER") notice: MutableState<Any?>) : ComposableBody() {
    @Composable
    override fun Content() {
        Text(translate(if (isLoading.value as Boolean) "Adding\u2026" else "Add"))
    }
}

/**
 * The kind of source ComposableContentLambda's kinds 4 and 5 (AddChannelsContent2.kt) name their
 * labels by: the card's own SourceType (its Stream the one given "Channel name").
 */
typealias AddSourceSheetKind = SourceType

/**
 * The button contents ComposableContentLambda's icon buttons show (AddChannelsContent2.kt; nothing
 * makes those kinds yet). A reading from each button's action, as no file holds these contents:
 * the list and tiles layouts (TourStateSetter 7 and 6, as MediaSourcePickerContent's Show list and
 * Show tiles), a close (a flag or sheet set off), the generated subtitles and playlist sheets
 * (TourStateSetter 9 and 10), the intro text's toggle (1) and a Done label (25, the sheet closed).
 */
object ComposeKeys2 {
    val listIcon: @Composable RowScope.() -> Unit = { Icon(app.ui.ListIcon, translate("Show list")) }
    val tilesIcon: @Composable RowScope.() -> Unit = { Icon(app.icons.TilesIcon, translate("Show tiles")) }
    val iconContent: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Close, translate("Close")) }
    val closeIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Close, translate("Close")) }
    val primaryActionIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Subtitles, translate("Generated subtitles")) }
    val secondaryActionIcon: @Composable RowScope.() -> Unit = { Icon(Icons.AutoMirrored.Filled.PlaylistPlay, translate("Playlist")) }
    val infoIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Info, translate("About")) }
    val labelContent: @Composable RowScope.() -> Unit = { Text(translate("Done")) }
}

/** The labels of the card's guide, sign-in and portal fields, and of its Cancel import button. */
object AddChannelsTexts {
    val playlistLabel: @Composable () -> Unit = { Text(translate("EPG URL")) }
    val usernameLabel: @Composable () -> Unit = { Text(translate("Username")) }
    val passwordLabel: @Composable () -> Unit = { Text(translate("Password")) }
    val stalkerLabel: @Composable () -> Unit = { Text(translate("MAC address")) }
    val stalkerPlaceholder: @Composable () -> Unit = { Text("00:1A:79:00:00:00") }
    val loadingButtonContent: @Composable () -> Unit = { Text(translate("Cancel import")) }
}
