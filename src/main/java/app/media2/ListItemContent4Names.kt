package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Names ListItemContent4 (a lazy list's item content: feature lines, or entry rows in a card or a
// surface) calls that no other file of the first commit holds, written from its calls.

/** A row of an entry list: its title and the line under it. */
// Reading: ListItemContent4's other kinds' item, handed only to EntryRow; a list row's two texts.
data class ListEntry(val title: String, val detail: String)

private val rowText: Color get() = Color(if (SyncUtils.enabled) 4294309624L else 4278913804L)

/** A feature line (kind 0's item, inside a SelectionContainer): a check and the text, larger when [expanded]. */
class FeatureRow(private val feature: String, private val expanded: Boolean, @Suppress("UNUSED_PARAMETER") kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = ComposerCalls.run(composer) {
        Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Check, null, tint = rowText, modifier = Modifier.size(18.dp))
            Text(StringResources.translate(feature), color = rowText, fontSize = if (expanded) 16.sp else 14.sp)
        }
    }
}

/** An entry's row content: its title over its detail, with more room when [expanded] (the card form). */
class EntryRow(private val entry: ListEntry, private val expanded: Boolean, @Suppress("UNUSED_PARAMETER") kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = ComposerCalls.run(composer) {
        Column(Modifier.fillMaxWidth().padding(if (expanded) 18.dp else 14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(StringResources.translate(entry.title), color = rowText, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            if (entry.detail.isNotBlank()) Text(StringResources.translate(entry.detail), color = rowText.copy(alpha = 0.7f), fontSize = 13.sp)
        }
    }
}

/** The card's content (ClickableCard's, whose scope it does not read): the row content given. */
class CardBody(private val content: androidx.compose.runtime.internal.ComposableLambda, @Suppress("UNUSED_PARAMETER") kind: Int) : (Any?, Composer, Int) -> Unit {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        content.invoke(composer, 0)
    }
}

/** The surface's content: the row content given. */
class SurfaceBody(private val content: androidx.compose.runtime.internal.ComposableLambda, @Suppress("UNUSED_PARAMETER") kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        content.invoke(composer, 0)
    }
}

/**
 * A clickable card in its compiled form: TvButtons.TvFocusButton's surface (the same sixteen
 * values), the values left to their defaults ([defaults]' bits) filled as the collapsed rows'
 * surface is: 14 dp corners, the focused colour the container's, no growth on focus.
 */
// Reading: ListItemContent4's call has TvFocusButton's compiled shape (click, long click, modifier, flag, shape, two colours, scale, border colour, two more, content, flags) with the shape and focused colour left to defaults; so it is that surface.
object ClickableCard {
    @JvmStatic
    fun show(
        onClick: () -> Unit, onLongClick: (() -> Unit)?, modifier: Modifier?, selected: Boolean, shape: androidx.compose.ui.graphics.Shape?,
        containerColor: Long, focusedContainerColor: Long, focusedScale: Float, borderColor: Long, border: Any?, glow: Any?,
        content: Any, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = TvButtons.TvFocusButton(
        onClick, onLongClick, modifier ?: Modifier, selected, shape ?: RoundedCornerShape(14.dp), containerColor,
        if (defaults and 64 != 0) containerColor else focusedContainerColor, if (defaults and 128 != 0) 1.0f else focusedScale,
        borderColor, border, glow, content, composer, changed, changed1, defaults,
    )
}
