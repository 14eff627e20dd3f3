package app.media2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy

class FocusableTvCard(
    val mode: Int,
    val onRemove: Function2<Composer, Int, Unit>,
) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(
        scope: Any?,
        composer: Composer,
        intValue: Int,
    ) {
        when (mode) {
            0 -> {
                val composerImpl = composer as ComposerImpl
                // Skips this body when the change bits show no input changed and the composer
                // allows skipping.
                if ((intValue and 0x11) == 16 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    val modifier = Modifier.fillMaxSize(1.0f)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val keyHash = composerImpl.compoundKeyHash.hashCode()
                    val localMap = composerImpl.currentCompositionLocalMap
                    val materializedModifier = composer.materializeModifier(modifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    // On first insertion the node is created from the factory; otherwise the
                    // existing node is reused.
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written on insertion or when the stored value differs, so
                    // unchanged recompositions skip the write.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)
                    val contentDescription = StringResources.localized("Remove", composer)
                    val color = Color(4294967295L)
                    val fontSize = 12.sp
                    val fontWeight = r4.s_2.e0
                    // remembered callback, recreated when onRemove or the label changes
                    composerImpl.startReplaceGroup(-919023554)
                    val onRemoveChanged = composerImpl.changed(onRemove)
                    val changed = composerImpl.changed("Remove") or onRemoveChanged
                    var content: Any? = composerImpl.rememberedValue()
                    // The slot holds the sentinel on first composition. The callback is built then
                    // and kept until onRemove or the label changes.
                    if (changed || content == Composer.Empty) {
                        content = RemoveCallback(0, onRemove)
                        composerImpl.updateRememberedValue(content)
                    }
                    // Closes the group opened by b0 above; the two calls pair.
                    composerImpl.endReplaceGroup()
                    Text(
                        contentDescription,
                        null,
                        color,
                        fontSize,
                        fontWeight,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        content as Function1<*, *>,
                        null,
                        composer,
                        1597440,
                        0,
                        196522,
                    )
                    // Ends the node started before the factory call.
                    composerImpl.endNode()
                }
            }

            else -> {
                val composerImpl = composer as ComposerImpl
                // Runs the content only when S reports it should; otherwise the group is skipped.
                val default = ((intValue and 0x11) != 16 || !composerImpl.skipping)
                if (default) {
                    onRemove.invoke(composerImpl, 0)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
        }
    }
}
