/*
 * Supplies a card's slot content in one of two modes, run through ComposerCalls against the
 * composer handed to invoke. Mode 0 emits a full-size layout node with a centered box measure
 * policy by driving the composer's node calls itself, and inside it a small extra-bold Text of the
 * localized "Remove" label whose layout callback is a remembered PlanToggleHandler built from
 * onRemove. Any other mode just calls onRemove as composable content. Both modes skip to the group
 * end when the flags and the composer allow skipping.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materialize as materializeModifier
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy

class FocusableTvCard(
    val mode: Int,
    val onRemove: Function2<Composer, Int, Unit>,
) : Function3<Any?, Composer, Int, Unit> {
    // The body runs in the composer given (the SourceItemContent form).
    override fun invoke(
        scope: Any?,
        composer: Composer,
        intValue: Int,
    ) = ComposerCalls.run(composer) { content(composer, intValue) }

    /**
     * Start and end calls must balance on every path: startReusableNode is closed by endNode and
     * the replace group by endReplaceGroup, or the composer's slot table falls out of step.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun content(
        composer: Composer,
        intValue: Int,
    ) {
        when (mode) {
            0 -> {
                val composerImpl = composer
                // When the masked flag bits equal 16 and the composer is skipping, the previous
                // output is kept and nothing below runs.
                if ((intValue and 0x11) == 16 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    val modifier = Modifier.fillMaxSize(1.0f)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val keyHash = composerImpl.compositeKeyHashCode.hashCode()
                    val localMap = composerImpl.currentCompositionLocalMap
                    val materializedModifier = composer.materializeModifier(modifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    // Inserting means this position is being composed for the first time, so a new
                    // node is created from the factory; on recomposition the existing node is
                    // reused.
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash reaches the node only on insert or when it differs from the
                    // value remembered in the slot, so an unchanged key costs no node update.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)
                    val contentDescription = StringResources.localized("Remove")
                    val color = Color(4294967295L)
                    val fontSize = 12.sp
                    val fontWeight = FontWeight.ExtraBold
                    // remembered callback, recreated when onRemove or the label changes
                    composerImpl.startReplaceGroup(-919023554)
                    // Both changed checks run on every pass because each reads a slot in order;
                    // running a different number per composition would misalign later slot reads.
                    val onRemoveChanged = composerImpl.changed(onRemove)
                    val changed = composerImpl.changed("Remove") or onRemoveChanged
                    var content: Any? = composerImpl.rememberedValue()
                    // On first composition the slot holds Composer.Empty, so the handler is
                    // created even though nothing reports a change.
                    if (changed || content == Composer.Empty) {
                        // Mode 0's field holds the label's overflow report: PlanToggleHandler's
                        // mode 0 hands it the label and whether its layout overflowed.
                        content = PlanToggleHandler(onRemove as (String, Boolean) -> Unit, "Remove", 0)
                        composerImpl.updateRememberedValue(content)
                    }
                    composerImpl.endReplaceGroup()
                    Text(
                        contentDescription,
                        color = color,
                        fontSize = fontSize,
                        fontWeight = fontWeight,
                        onTextLayout = content as (TextLayoutResult) -> Unit,
                    )
                    composerImpl.endNode()
                }
            }

            else -> {
                val composerImpl = composer
                val default = ((intValue and 0x11) != 16 || !composerImpl.skipping)
                if (default) {
                    // Passing 0 as the flags gives onRemove no skip information from this call.
                    onRemove.invoke(composerImpl, 0)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
        }
    }
}
