/*
 * Draws a 52 dp TV card row inside a box: an icon, a label that takes the remaining width and an
 * optional small caption. The row node is opened, set up and closed by hand, and the label and
 * caption share one replace group inside it. `tint` colors the icon and the label. The caption's
 * base color follows `highlighted`, which is read during composition.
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding

/**
 * `highlighted` is the only MutableState here. Reading its value in invoke ties the current
 * composition scope to it, so a change leads to recomposition with the other caption color.
 */
class TvCardLabel(
    val tint: Long,
    val icon: ImageVector,
    val label: String,
    val caption: String?,
    val highlighted: MutableState<Boolean>
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        scope as BoxScope
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        // Skips the body when the change flags report no change and the composer can skip.
        if ((changed and 0x11) == 16 && (composer as Composer).skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = Modifier
            val rowModifier = modifier.fillMaxWidth(1.0f).height(52f.dp).padding(horizontal = 12f.dp, vertical = 0.0f.dp)
            val verticalCenter = Alignment.CenterVertically
            // Children are 8 dp apart and centered vertically within the fixed 52 dp height.
            val row = app.tv.MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(8f.dp), verticalCenter, composer, 54)
            val composerImpl = composer as Composer
            val hash = composerImpl.compoundKeyHash.hashCode()
            val localMap = composerImpl.currentCompositionLocalMap
            val materialized = composer.materialize(rowModifier)
            val constructor = ComposeUiNode.Constructor
            // Opens the row node, created on first composition and reused later. It receives
            // policy, locals, key hash and modifier before the icon and texts are added, and is
            // closed by the final endNode.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(row, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setHash = ComposeUiNode.SetCompositeKeyHash
            if (composerImpl.inserting || composerImpl.rememberedValue() != hash) {
                run { composerImpl.updateRememberedValue(hash); composerImpl.apply(hash, setHash) }
            }
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
            val iconModifier = modifier.size(22f.dp)
            // The raw label, not its localized form, is passed as the icon's content description.
            app.tv.TvIcon.icon(icon, label, iconModifier, tint, composer, 384)
            // The label and the optional caption share this replace group, so the caption
            // appearing or disappearing stays inside it.
            composerImpl.startReplaceGroup(-2093515130)
            val labelText = Strings.localized(label, composer)
            val labelSize = 16.sp
            val labelWeight = FontWeight.Medium
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill makes the label take all width left after the 22 dp icon, the 8
            // dp gaps and the caption.
            app.tv.TvText.text(labelText, LayoutWeightElement(1.0f, true), tint, labelSize, labelWeight, null, 0L, null, 0L, 2, false, 1, 0, null,
                null, composer, 199680, 3120, 120784)
            val captionText = caption
            // A null caption emits nothing, leaving only the icon and label.
            if (captionText != null) {
                val localizedCaption = Strings.localized(captionText, composer)
                val captionSize = 9.sp
                val captionWeight = FontWeight.SemiBold
                // Alpha is 0.62 in both cases; only the base color switches between tint and
                // Color.White with highlighted.
                app.tv.TvText.text(localizedCaption, null,
                    if (highlighted.value) Color(tint.toULong()).copy(alpha = 0.62f) else Color.White.copy(alpha = 0.62f), captionSize,
                    captionWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026)
            }
            // The group closes before the node, keeping it nested inside the row.
            composerImpl.endReplaceGroup()
            composerImpl.endNode()
        }
        return Unit
    }
}
