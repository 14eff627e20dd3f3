/*
 * Draws one of three tile layouts, chosen by variant, into the current composition. The object is
 * a three-argument function: the first argument is the layout scope, the second the Composer and
 * the third the changed-flags number, and each is cast in turn, so a wrong type throws
 * ClassCastException. Variant 0 writes a bold season heading; variant 1 builds a centred column
 * with an add icon and two text lines; every other variant builds a full-size column with a tile
 * label and a status word.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Arrangement

/**
 * value is read by every variant but means something different in each: a season number in variant
 * 0, a zero-based index in variant 1, and the input to tileLabel otherwise.
 */
class ChannelTileContent(
    val value: Int,
    val variant: Int,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (variant) {
            0 -> {
                val buttonScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Output is skipped only when bit 0x10 is set, bit 0x01 is clear and the composer
                // may skip; changed = 16 can skip, while 17 or 0 always render.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val seasonNumber = value
                    val label: String
                    // Season 0 gets the "Specials" text; any other value, including a negative
                    // one, fills the {number} placeholder, so value 3 passes number = 3.
                    if (seasonNumber == 0) {
                        val composerImpl = composer
                        // Each branch has its own replace group, so the composer can tell the two
                        // label paths apart when value moves between zero and non-zero; start and
                        // end calls must stay paired.
                        composerImpl.startReplaceGroup(-6891659)
                        label = TextResources.text("Specials", composerImpl)
                        composerImpl.endReplaceGroup()
                    } else {
                        val composerImpl = composer
                        composerImpl.startReplaceGroup(-6890830)
                        val args = arrayOf<Pair<String, Any>>(Pair("number", seasonNumber))
                        label = formatLocalizedString("Season {number}", args, composerImpl, 6)
                        composerImpl.endReplaceGroup()
                    }
                    ComposerCalls.Text(label, null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
                }
            }
            1 -> {
                val boxScope = p1 as BoxScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifierCompanion = Modifier
                    // Height follows width at a ratio of 1.7777778, so a tile 320 dp wide is 180
                    // dp tall.
                    val modifier = (modifierCompanion.fillMaxWidth(1.0f)).aspectRatio(1.7777778f)
                    val measurePolicy = ComposerCalls.columnMeasurePolicy(Arrangement.Center, Alignment.CenterHorizontally, composer, 54)
                    val composerImpl = composer
                    val hashCode = composerImpl.compoundKeyHash
                    val localMap = composerImpl.currentCompositionLocalMap
                    val composedMod = composer.materialize(modifier)
                    val factory = ComposeUiNode.Constructor
                    // The node is set up in a fixed order: it is created on first insertion and
                    // reused afterwards, then it gets its measure policy, composition locals, key
                    // hash and modifier. Everything emitted before endNode becomes a child of this
                    // column.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) composerImpl.createNode(factory) else composerImpl.useNode()
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHashCode = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written to the node only on insertion or when it differs
                    // from the remembered copy.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        composerImpl.updateRememberedValue(hashCode); composerImpl.apply(hashCode, setCompositeKeyHashCode)
                    }
                    Updater<ComposeUiNode>(composer).set(composedMod, ComposeUiNode.SetModifier)
                    val icon = Icons.Default.Add
                    val iconTint = if (SyncUtils.enabled) Color(4294309624L) else Color(4278913804L)
                    ComposerCalls.run(composer) { androidx.compose.material3.Icon(icon, null, modifierCompanion.size(34.dp), iconTint) }
                    ComposerCalls.Text(TextResources.text("Add channel", composer), null,
                        if (SyncUtils.enabled) Color(4294309624L) else Color(4278913804L), 16.sp, null,
                        FontWeight.Bold, null, 0L, TextAlign.Center, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 130514)
                    // The caption is one-based, so value 0 passes number 1 to the "Tile {number}"
                    // template.
                    val args = arrayOf<Pair<String, Any>>(Pair("number", value + 1))
                    ComposerCalls.Text(formatLocalizedString("Tile {number}", args, composer, 6), null,
                        Color(if (SyncUtils.enabled) 4288389288L else 4283783263L), 12.sp, null, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    composerImpl.endNode()
                }
            }
            else -> {
                val boxScope = p1 as BoxScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This column fills all the space the enclosing box offers and has no fixed
                    // aspect ratio; the node is set up in the same order as in variant 1.
                    val modifier = Modifier.fillMaxSize(1.0f)
                    val h0 = Alignment.CenterHorizontally
                    val measurePolicy = ComposerCalls.columnMeasurePolicy(Arrangement.Center, h0, composer, 54)
                    val composerImpl = composer
                    val hashCode = composerImpl.compoundKeyHash
                    val localMap = composerImpl.currentCompositionLocalMap
                    val composedMod = composer.materialize(modifier)
                    val factory = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) composerImpl.createNode(factory) else composerImpl.useNode()
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHashCode = ComposeUiNode.SetCompositeKeyHash
                    if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                        composerImpl.updateRememberedValue(hashCode); composerImpl.apply(hashCode, setCompositeKeyHashCode)
                    }
                    Updater<ComposeUiNode>(composer).set(composedMod, ComposeUiNode.SetModifier)
                    val tileValue = value
                    val label = tileLabel(tileValue)
                    val labelColor = Color.White
                    ComposerCalls.Text(label, null, labelColor, 13.sp, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 200064, 0, 131026)
                    // The status word is "Regular" only when value is exactly 10 and "Reset" for
                    // any other value. It is drawn at 62% alpha below the label.
                    ComposerCalls.Text(TextResources.text(if (tileValue == 10) "Regular" else "Reset", composer), null,
                        labelColor.copy(alpha = 0.62f), 7.5.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 3456, 0, 131058)
                    composerImpl.endNode()
                }
            }
        }
        // Every variant, skipped or not, returns Unit, because its output goes into the
        // composition.
        return Unit
    }
}
