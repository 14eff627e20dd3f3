/*
 * Composable bodies for two TV card slots, chosen by kind. Kind 0 emits the translated "Skip for
 * Now" label in a RowScope. Any other kind emits one full-size layout node that centres the
 * translated "Play" text in white bold. Both paths skip their body when the changed flags and the
 * composer allow it. The file opts into internal Compose APIs and suppresses visibility errors so
 * it can drive composer and node internals directly.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.material3.Text

class TvCardContent(private val kind: Int) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?) {
        when (kind) {
            0 -> {
                scope as androidx.compose.foundation.layout.RowScope
                composer as Composer
                val flags = (changed as Number).toInt()
                // The body is skipped only when the flags masked with 0x11 equal 16 and the
                // composer reports skipping. Otherwise it composes.
                if ((flags and 0x11) == 16 && (composer as Composer).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    app.tv.MaterialCalls.text(
                        StringResources.translate("Skip for Now", composer), null, 0L, 15.sp, FontWeight.SemiBold,
                        null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062
                    )
                }
            }
            else -> {
                scope as BoxScope
                composer as Composer
                val flags = (changed as Number).toInt()
                if ((flags and 0x11) == 16 && (composer as Composer).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The card's content: one layout node around the "Play" text.
                    val modifier = Modifier.fillMaxSize(1.0f)
                    // Centre alignment with propagateMinConstraints set to false, as for a plain
                    // centred Box.
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val composerImpl = composer as Composer
                    // The compound key hash is written to the node only when inserting or when it
                    // differs from the remembered value, which avoids repeated updates on
                    // recomposition.
                    val keyHash = composerImpl.compoundKeyHash.hashCode()
                    val localMap = composerImpl.currentCompositionLocalMap
                    val materialized = composer.materialize(modifier)
                    val factory = ComposeUiNode.Constructor
                    // A new node is created only while inserting. On recomposition, the existing
                    // node is reused in its place.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    // Measure policy, composition locals, key hash and modifier are set while the
                    // node is open, before the text is emitted as its child.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        run { composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash) }
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // Unlike the first card, this text passes colour Color.White and size 14 instead
                    // of 0L and 15, so its trailing integers differ too.
                    app.tv.MaterialCalls.text(
                        StringResources.translate("Play", composer), null, Color.White, 14.sp, FontWeight.Bold,
                        null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597824, 0, 262058
                    )
                    // Closes the node opened by startReusableNode, so every start here is balanced
                    // by this end.
                    composerImpl.endNode()
                }
            }
        }
    }
}
