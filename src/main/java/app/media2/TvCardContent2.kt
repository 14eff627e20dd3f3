/*
 * Draws one row of a TV channel list inside a box: a zero-padded position number, a weighted
 * column with the channel name and a subtitle, and a play marker when this channel is the player's
 * current media. The row and column layout nodes are emitted by hand through the composer, and
 * both follow the same steps: start a reusable node, create or reuse it, then set the measure
 * policy, composition locals, key hash and modifier. The column node sits inside the row node, and
 * the selected state switches every text to its highlight color.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding

class TvCardContent2(
    val index: Int,
    val focusState: PlayerController,
    val item: Channel,
    val selectedState: MutableState<Boolean>,
    val resolveName: (Channel) -> ChannelProgramme?
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(receiver: Any?, composerValue: Any?, changedValue: Any?): Any? {
        receiver as BoxScope
        val composer = composerValue as Composer
        val changed = (changedValue as Number).toInt()
        // When the changed flags report nothing new and the composer can skip, the row emitted
        // last time is kept and nothing below runs.
        if ((changed and 0x11) == 16 && (composer as Composer).skipping) {
            composer.skipToGroupEnd()
        } else {
            val baseModifier = Modifier.fillMaxWidth(1.0f).height(52f.dp)
            val padding = 12f
            val paddedModifier = baseModifier.padding(horizontal = padding.dp, vertical = 0.0f.dp)
            val centerVertically = Alignment.CenterVertically
            val rowPolicy = app.tv.MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(padding.dp), centerVertically, composer, 54)
            val impl = composer as Composer
            val rowHash = impl.compoundKeyHash.hashCode()
            val rowLocals = impl.currentCompositionLocalMap
            val rowModifier = composer.materialize(paddedModifier)
            val nodeConstructor = ComposeUiNode.Constructor
            // Inserting means this is the first composition at this spot, so a node is created; on
            // recomposition the existing node is reused.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(nodeConstructor)
            } else {
                impl.useNode()
            }
            val setPolicy = ComposeUiNode.SetMeasurePolicy
            Updater<ComposeUiNode>(composer).set(rowPolicy, setPolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
            val setHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only for a new node or when the remembered hash differs, so
            // it is not reset on every recomposition.
            if (impl.inserting || impl.rememberedValue() != rowHash) {
                run { impl.updateRememberedValue(rowHash); impl.apply(rowHash, setHash) }
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(rowModifier, setModifier)

            // The position is one-based and padded to two digits: index 0 shows "01", index 9
            // shows "10", and index 99 shows "100", because padStart never truncates.
            val number = (index + 1).toString().padStart(2, '0')
            val selected = selectedState
            app.tv.TvText.text(
                number, null,
                if (selected.value) Color(4283783263L)
                else Color(if (ThemeFlags.darkMode) 4286283913L else 4287270550L),
                11.sp, null, null, 0L, null, 0L, 0, false,
                0, 0, null, null, composer, 3072, 0, 131058
            )

            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill set lets the column take all the row width left after the number
            // and the optional marker.
            val weightModifier = LayoutWeightElement(1.0f, true)
            val columnPolicy = ComposerCalls.columnMeasurePolicy(Arrangement.spacedBy(2f.dp), Alignment.Start, composer, 6)
            val columnHash = impl.compoundKeyHash.hashCode()
            val columnLocals = impl.currentCompositionLocalMap
            val columnModifier = composer.materialize(weightModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(nodeConstructor)
            } else {
                impl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(columnPolicy, setPolicy)
            Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != columnHash) {
                run { impl.updateRememberedValue(columnHash); impl.apply(columnHash, setHash) }
            }
            Updater<ComposeUiNode>(composer).set(columnModifier, setModifier)

            val channel = item
            app.tv.TvText.text(
                channel.name, null, if (selected.value) Color(4278519563L) else Color.White,
                14.sp, FontWeight.Medium, null, 0L, null, 0L, 2, false, 1, 0, null, null, composer, 199680, 3120, 120786
            )
            // The programme title from resolveName comes first; without a programme the channel
            // category is used, and a blank category such as an empty or all-space one shows "Live
            // TV".
            val entry = resolveName(channel)
            val subtitle: String
            if (entry != null) {
                subtitle = entry.title
            } else {
                val fallback = channel.category
                subtitle = if (fallback.isBlank()) "Live TV" else fallback
            }
            app.tv.TvText.text(
                subtitle, null,
                if (selected.value) Color(4283783263L)
                else if (ThemeFlags.darkMode) Color(4288389288L) else Color(4283783263L),
                11.sp, null, null, 0L, null, 0L,
                2, false, 1, 0, null, null, composer, 3072, 3120, 120818
            )
            // Closes the column, so the marker below becomes its sibling inside the row.
            impl.endNode()
            // The replace group brackets the optional marker, so the slot table keeps the same
            // shape whether or not the marker is emitted.
            impl.startReplaceGroup(-198215576)
            val playing = focusState.currentMedia.value as Channel?
            // Marks the channel that is currently playing
            if (playing?.id == channel.id) {
                app.tv.TvText.text(
                    TextResources.text("\u25b6", composer), null,
                    if (selected.value) Color(4278519563L) else Color.White, 12.sp,
                    null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058
                )
            }
            impl.endReplaceGroup()
            impl.endNode()
        }
        return Unit
    }
}
