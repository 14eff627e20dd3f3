package app.media2

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The names ComposeSlotLambda's bodies call that no other file holds, written from those calls.

/** Kind 1's trailing text of the search row (a reading: its body is in no file). */
fun AuthHelpers.MessageText(text: String, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int) {
    val color = if (SyncUtils.enabled) androidx.compose.ui.graphics.Color(4286283913L) else androidx.compose.ui.graphics.Color(4287270550L)
    val shown = LanguageSettings.translate(text, composer)
    ComposerCalls.run(composer) {
        androidx.compose.material3.Text(shown, color = color, fontSize = 13.sp, maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
    }
}

/**
 * Kind 5's Continue: the root's button of the same shape (text, television flag, click),
 * [RootButton], taking the focus on a television (a reading by shape).
 */
fun ChannelRenderer.PrimaryButton(text: String, isTv: Boolean, onClick: () -> Unit, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int) =
    ComposerCalls.run(composer) { RootButton(text, isTv, onClick, focusFirst = isTv) }

/** Kind 6's row height (a reading: Material's 48 dp touch height). */
val Dimens.rowHeight: Dp get() = 48.dp

/**
 * Kind 9: a choice whose chosen format name is marked with a check. The file names it
 * `SelectionState`, which in this package is the guide's focus request (GuideTimeline.kt).
 */
interface FormatSelection {
    val selectedValue: String?
}

/** Kind 3: a saved network folder too large to keep its entries (browsed on demand). */
val ItemValue.isLargeLibrary: Boolean get() = browseOnly
