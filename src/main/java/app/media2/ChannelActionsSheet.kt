/*
 * Draws a fixed-width, height-capped card of actions for one channel, where each entry is a
 * GuideNotice wired to one of the caller's callbacks. The sheet holds no state of its own: the
 * caller supplies the flags (isFavorite, isLocked, isInRecents) that pick labels and decide which
 * entries appear, and handles every action itself. Colors follow BrandColors.enabled, dark when it
 * is set and light otherwise.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ChannelActionsSheet(
    channel: Channel,
    title: String?,
    watchAction: FocusRequester,
    watchLabelAction: () -> Unit,
    guideAction: () -> Unit,
    isFavorite: Boolean,
    favoriteAction: () -> Unit,
    addToCollectionAction: () -> Unit,
    isLocked: Boolean,
    lockAction: () -> Unit,
    hideAction: () -> Unit,
    isInRecents: Boolean,
    removeFromRecentsAction: () -> Unit,
    closeAction: () -> Unit,
    moveEarlierAction: () -> Unit,
    moveLaterAction: () -> Unit,
) {
    // Modifier order matters: heightIn caps the viewport at 520dp before verticalScroll, so
    // content taller than that (say 600dp with padding) scrolls instead of growing the card, and
    // padding comes after the scroll so the 24dp inset scrolls with the content.
    Column(
        modifier = Modifier
            .width(520.dp)
            .background(if (BrandColors.enabled) Color(0xFF191919) else Color.White, RoundedCornerShape(18.dp))
            .heightIn(max = 520.dp)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            channel.name,
            color = if (BrandColors.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        // Falls back to the translated default heading when no title is given; only this fallback
        // goes through LanguageSettings here.
        Text(
            title ?: LanguageSettings.translate("Channel actions"),
            color = if (BrandColors.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 14.sp,
        )
        // The FocusRequester from watchAction is attached to this entry, which lets the caller
        // move focus onto Watch, while its click runs watchLabelAction.
        GuideNotice(
            text = "Watch",
            onClick = watchLabelAction,
            modifier = Modifier.focusRequester(watchAction),
        )
        // Guide is offered only for channels whose live flag is set.
        if (channel.live) {
            GuideNotice(
                text = "Guide",
                onClick = guideAction,
            )
        }
        GuideNotice(
            text = if (isFavorite) "Remove from Favorites" else "Add to Favorites",
            onClick = favoriteAction,
        )
        GuideNotice(
            text = "Add to collection",
            onClick = addToCollectionAction,
        )
        GuideNotice(
            text = if (isLocked) "Unlock channel" else "Lock channel",
            onClick = lockAction,
        )
        // Both move entries take weight 1f, so they split the row evenly after the 10dp gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            GuideNotice(
                text = "Move earlier",
                onClick = moveEarlierAction,
                modifier = Modifier.weight(1f),
            )
            GuideNotice(
                text = "Move later",
                onClick = moveLaterAction,
                modifier = Modifier.weight(1f),
            )
        }
        GuideNotice(
            text = "Hide channel",
            onClick = hideAction,
            enabled = true,
        )
        // Shown only when the caller reports that the channel is in Recents.
        if (isInRecents) {
            GuideNotice(
                text = "Remove from Recents",
                onClick = removeFromRecentsAction,
                enabled = true,
            )
        }
        GuideNotice(
            text = "Close",
            onClick = closeAction,
        )
    }
}
