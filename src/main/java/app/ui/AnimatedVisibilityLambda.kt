/*
 * Supplies the per-child body that an animated content container composes for one target state. It
 * tracks the child in a shared visible list and size map, and it composes the user content inside
 * a remembered content scope. On each call it decides from the changed bits and the composer
 * whether to run or to skip. When it runs, it remembers a disposal effect tied to the child's
 * scope, writes the child's target size into the root's map, then invokes the content. Remembered
 * values are read by position, so the effect slot must stay ahead of the content scope slot.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_PARAMETER_TYPE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.animation.AnimatedContentTransitionScopeImpl
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.AnimatedVisibilityScopeImpl
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect

// Content of one animated visibility child: registers its size state and invokes the content.
class AnimatedVisibilityLambda(
    @JvmField val stateHolder: SnapshotStateList<Any?>,
    @JvmField val targetState: Any?,
    @JvmField val rootScope: AnimatedContentTransitionScopeImpl<Any?>,
    @JvmField val content: androidx.compose.runtime.internal.ComposableLambda
) : kotlin.jvm.internal.Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val scope = p1 as AnimatedVisibilityScope?
        val composer = p2 as Composer?
        var changed = (p3 as Number).toInt()
        // When no changed bits for the scope are set, the composer is asked directly. Bit 8 picks
        // an instance comparison over an equality comparison, and the answer is recorded as 4 when
        // the scope changed and 2 when it did not.
        if ((changed and 6) == 0) {
            val scopeChanged =
                if ((changed and 8) == 0) composer!!.changed(scope) else composer!!.changedInstance(scope)
            changed = changed or (if (scopeChanged) 4 else 2)
        }
        val shouldCompose = (changed and 0x13) != 18
        val force = changed and 1
        val impl = composer as Composer
        if (impl.shouldExecute(shouldCompose, force)) {
            val holder = stateHolder
            val holderChanged = impl.changed(holder)
            val key = targetState
            val keyChanged = holderChanged or impl.changedInstance(key)
            val root = rootScope
            val invalid = keyChanged or impl.changedInstance(root)
            var effect = impl.rememberedValue()
            val empty = Composer.Empty
            // The effect lambda is rebuilt when the list, key or root differs from the last
            // composition, or on the first pass while the slot is still empty. This way disposal
            // removes the entry from the current list and map.
            if (invalid || effect === empty) {
                // Leaving the composition drops the child from the visible list and its size entry.
                effect = { _: DisposableEffectScope ->
                    object : DisposableEffectResult {
                        override fun dispose() {
                            holder.remove(key)
                            root.targetSizeMap.remove(key)
                        }
                    }
                }
                impl.updateRememberedValue(effect)
            }
            val onDispose = effect as DisposableEffectScope.() -> DisposableEffectResult
            app.media2.ComposerCalls.run(impl) { DisposableEffect(scope, onDispose) }
            val sizeMap = root.targetSizeMap
            // This is written on every executed composition, so the root holds this child's
            // current target size state. The cast throws if the scope is not the implementation
            // type.
            sizeMap.set(key, (scope as AnimatedVisibilityScopeImpl).targetSize)
            var contentScope = impl.rememberedValue()
            // The content scope is created once for this slot and then kept, even when a later
            // call passes a different scope.
            if (contentScope === empty) {
                contentScope = AnimatedContentScopeImpl(scope!!)
                impl.updateRememberedValue(contentScope)
            }
            val remembered = contentScope as AnimatedContentScopeImpl?
            content.invoke(remembered, key, impl, 0)
        } else {
            // Skipping leaves the remembered effect and content scope untouched when neither the
            // scope nor the forced bit asks for work.
            impl.skipToGroupEnd()
        }
        return Unit
    }
}
