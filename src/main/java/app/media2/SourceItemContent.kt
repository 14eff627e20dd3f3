/*
 * Draws one programme row of a lazy list, handling composer groups and change bits directly. For
 * an index it reads the programme and works out whether it is selected, whether it is airing, and
 * how far it has progressed. It keeps a click action remembered across recompositions and shows a
 * rounded clickable surface whose content is a card. When the change bits show nothing relevant
 * changed, the row is skipped and the previous output is reused.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.media2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import java.text.SimpleDateFormat
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

class SourceItemContent(
    val items: List<ChannelProgramme>,
    val playbackPosition: Long,
    val onSelect: () -> Unit,
    val selectedUrl: MutableState<Any?>,
    val currentItem: ChannelProgramme?,
    val focusRequester: androidx.compose.ui.focus.FocusRequester,
    val dateFormat: SimpleDateFormat,
    val timeFormat: SimpleDateFormat
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * Each call runs content inside ComposerCalls.run with the same composer and change bits.
     */
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) = ComposerCalls.run(composer) { content(scope, index, composer, changed) }

    @androidx.compose.runtime.Composable
    private fun content(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        val composerImpl = composer as Composer
        // If the caller has not reported scope's state, it is compared here: 4 means changed, 2
        // means unchanged. index uses 32 or 16 the same way.
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if (composerImpl.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or if (composerImpl.changed(index)) 32 else 16
        }
        // When shouldExecute declines, skipToGroupEnd keeps the output of the last run.
        if (composerImpl.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            val programme = items.get(index)
            composerImpl.startReplaceGroup(-798823255)
            val title = ProgrammeUtils.titleOf(programme)
            val endsAt = programme.endsAtMs
            // Selection compares the stored value with the programme title, not with a URL.
            val isSelected = selectedUrl.value == title
            val startsAt = programme.startsAtMs
            val now = playbackPosition
            // Airing uses a half-open interval. Starts 1000, ends 5000, now 2000 gives airing and
            // progress 1000/4000 = 0.25. A duration under 1 is treated as 1, and the result is
            // clamped to 0..1.
            val isAiring = startsAt <= now && now < endsAt
            val duration = endsAt - startsAt
            val progress = ((now - startsAt).toDouble() / (if (duration < 1L) 1L else duration)).coerceIn(0.0, 1.0)
            composerImpl.startReplaceGroup(-1965420870)
            // The non-short-circuit or evaluates every comparison on every run. The action is
            // rebuilt when any of them changes or nothing is remembered yet.
            val invalid = composerImpl.changedInstance(programme) or composerImpl.changed(onSelect) or composerImpl.changed(selectedUrl) or
                composerImpl.changed(isSelected) or composerImpl.changed(title)
            var onClick = composerImpl.rememberedValue()
            if (invalid || onClick == Composer.Empty) {
                val action = NowPlayingAction(programme, onSelect, isSelected, title, selectedUrl)
                composerImpl.updateRememberedValue(action)
                onClick = action
            }
            composerImpl.endReplaceGroup()
            val fillModifier = Modifier.fillMaxWidth(1.0f)
            val current = currentItem
            // The entry for the currently shown programme receives the focus requester.
            val focusModifier = if (current != null && title == ProgrammeUtils.titleOf(current)) {
                Modifier.focusRequester(focusRequester)
            } else {
                Modifier
            }
            // Both the container colour and the focused colour switch together on
            // SyncUtils.enabled.
            val darkTheme = SyncUtils.enabled
            val containerColor = Color(if (darkTheme) 4279834905L else 4294967295L)
            val contentColor = Color(if (darkTheme) 4280098334L else 4293915382L)
            ClickableSurface(
                onClick as () -> Unit,
                modifier = fillModifier.then(focusModifier),
                shape = RoundedCornerShape(15.dp),
                containerColor = containerColor,
                focusedContainerColor = contentColor,
                focusedScale = 1.01f,
                content = { WeatherCardContent(dateFormat, programme, isAiring, timeFormat, isSelected, progress).invoke(this, androidx.compose.runtime.currentComposer, 0) },
            )

            // This closes the group opened before the programme was read; the inner group around
            // the click action is closed earlier.
            composerImpl.endReplaceGroup()
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
}
