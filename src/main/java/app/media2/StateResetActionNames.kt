package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The holder of the one-value write StateResetAction kind 28 hands its state to and of the Studio
 * subtitle row DialogActionLambda kind 1 restarts (no file holds it).
 */
object RuntimeUtils {
    /** The flag's new value, written to [state] as the action's other kinds write theirs. */
    @JvmStatic
    fun prevent(state: MutableState<Any?>, value: Boolean) = setFlag(state, value)

    /**
     * One media item of the Studio's subtitle list (SubtitleItemContent, through
     * ChannelRenderer.renderItem): its thumbnail and title, the job's progress text or result
     * ([placeholder], a SubtitlePhase), and the actions the row is given (an absent action shows
     * no button); tapping the row shows the item while the row is [isActive].
     * DialogActionLambda kind 1 is its restart.
     */
    @JvmStatic
    fun renderSubtitlePanel(
        item: MediaItem,
        placeholder: Placeholder?,
        progress: String?,
        isActive: Boolean,
        onShow: () -> Unit,
        onRetry: (() -> Unit)?,
        onSelect: (() -> Unit)?,
        onDelete: (() -> Unit)?,
        onDismiss: () -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1517240211)
        val status = placeholder as SubtitlePhase?
        ComposerCalls.run(restart) {
            val line = progress ?: when (status) {
                is CompletedSubtitleJob -> "${status.cueCount} subtitles"
                is Failed -> status.message
                else -> status?.stage
            }
            Row(Modifier.clickable(enabled = isActive, onClick = onShow).padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                ChannelRenderer.MediaItemThumbnail(item, Modifier.size(width = 105.dp, height = 60.dp))
                Spacer(Modifier.width(12.dp))
                androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
                    androidx.compose.material3.Text(item.title, color = CinemaColors.primaryText(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    line?.let { androidx.compose.material3.Text(it, color = CinemaColors.secondaryText(), fontSize = 12.sp) }
                }
                onRetry?.let { androidx.compose.material3.TextButton(it) { androidx.compose.material3.Text("Retry") } }
                onSelect?.let { androidx.compose.material3.TextButton(it) { androidx.compose.material3.Text("Use") } }
                onDelete?.let { androidx.compose.material3.TextButton(it) { androidx.compose.material3.Text("Delete") } }
                if (status is Failed) androidx.compose.material3.TextButton(onDismiss) { androidx.compose.material3.Text("Dismiss") }
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            DialogActionLambda(item, placeholder, progress, isActive, onShow, onRetry, onSelect, onDelete, onDismiss, 1) as (Composer, Int) -> Unit,
        )
    }
}
