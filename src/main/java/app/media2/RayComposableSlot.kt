/*
 * Supplies the body of a composable slot as a three-argument function object: the second argument
 * is the Composer, the third is the changed-flag word, and the first is never read. Kind 0 emits
 * an 18 dp icon, an 8 dp spacer and the raw label as 13 sp semibold text directly into the
 * caller's layout. Any other kind builds its own row layout node by hand. It fills that row with a
 * 19 dp icon and the resolved label, both tinted by RayTheme.darkMode. Both branches return Unit
 * so the class fits the Any return type.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.tv.MaterialCalls

class RayComposableSlot(
    private val icon: androidx.compose.ui.graphics.vector.ImageVector,
    private val label: String,
    private val kind: Int,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind) {
            0 -> {
                val composer = p2 as androidx.compose.runtime.Composer
                val changed = (p3 as Number).toInt()
                // The body is skipped only when the composer is skipping and the masked bits of
                // changed equal 16; any other combination redraws the content.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val iconSize = 18f
                    val modifier = androidx.compose.ui.Modifier
                    val iconModifier = modifier.size(iconSize.dp)
                    MaterialCalls.icon(icon, null, iconModifier, 0L, composer, 432, 8)
                    MaterialCalls.spacer(modifier.width(8f.dp), composer)
                    val fontSize = 13.sp
                    val weight = androidx.compose.ui.text.font.FontWeight.SemiBold
                    // Here the label is shown as given, unlike the other branch, which first
                    // passes it through RayStrings.resolve.
                    MaterialCalls.text(
                        label, null, 0L, fontSize, weight, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597440, 0, 262062,
                    )
                }
                return Unit
            }
            else -> {
                val composer = p2 as androidx.compose.runtime.Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = androidx.compose.ui.Modifier
                    // The row spans the full width with 13 dp side padding, and the measure policy
                    // spaces children 8 dp apart and centres them vertically.
                    val rowModifier = modifier.fillMaxWidth(1.0f).padding(horizontal = 13f.dp)
                    val alignment = androidx.compose.ui.Alignment.CenterVertically
                    val measurePolicy = MaterialCalls.rowMeasurePolicy(androidx.compose.foundation.layout.Arrangement.spacedBy(8f.dp), alignment, composer, 54)
                    val nodeComposer = composer
                    // The key hash and composition locals are read before startReusableNode, so
                    // they describe the position where the node is about to be emitted.
                    val keyHash = nodeComposer.compoundKeyHash.hashCode()
                    val locals = nodeComposer.currentCompositionLocalMap
                    val materialized = composer.materialize(rowModifier)
                    val factory = ComposeUiNode.Constructor
                    nodeComposer.startReusableNode()
                    // A new node is created only while the composer is inserting; on recomposition
                    // the existing node is reused and the setters below update it.
                    if (nodeComposer.inserting) {
                        nodeComposer.createNode(factory)
                    } else {
                        nodeComposer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is pushed to the node only on insertion or when it differs from
                    // the remembered value, which avoids a redundant apply on every recomposition.
                    if (nodeComposer.inserting || nodeComposer.rememberedValue() != keyHash) {
                        run { nodeComposer.updateRememberedValue(keyHash); nodeComposer.apply(keyHash, setKeyHash) }
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    val tint = if (RayTheme.darkMode) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L)
                    val iconModifier = modifier.size(19f.dp)
                    MaterialCalls.icon(icon, null, iconModifier, tint, composer, 432, 0)
                    MaterialCalls.text(
                        RayStrings.resolve(label, composer), null,
                        if (RayTheme.darkMode) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L),
                        13.sp, androidx.compose.ui.text.font.FontWeight.SemiBold, null, 0L, null, 0L, 2, false, 1, 0, null, null,
                        composer, 1597440, 24960, 241578,
                    )
                    // Pairs with startReusableNode above; the icon and text emitted in between
                    // become children of this row.
                    nodeComposer.endNode()
                }
                return Unit
            }
        }
    }
}
