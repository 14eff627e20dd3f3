/*
 * Replays one of two composable calls on restart: an animated content call for kind 0 or an
 * animated enter-exit call for kind 1. Both public constructors store their arguments in the same
 * shared fields, so each field's meaning depends on the kind. For kind 0, transitionSpec holds the
 * content key, placement the alignment and option the label. For kind 1 those fields hold the
 * enter transition, the exit transition and the dispose check, and invoke casts them back to those
 * roles.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui

import androidx.compose.ui.Modifier
import androidx.compose.animation.core.Transition
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import app.media2.ComposerCalls
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedEnterExitImpl

// Restart lambda for two composables; [kind] selects which one is recomposed.
class WrapperLambda private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val predicate: Function1<Any?, Any?>?,
    @JvmField val modifier: Modifier?,
    @JvmField val transitionSpec: Any?,
    @JvmField val placement: Any?,
    @JvmField val option: Any?,
    @JvmField val content: Function3<Any?, Any?, Any?, Any?>?,
    @JvmField val changed: Int
) : kotlin.jvm.internal.Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * Enter-exit form, stored as kind 1. Here predicate is passed as the visibility function of
     * the enter-exit call.
     */
    constructor(
        transition: Transition<Any?>?,
        predicate: Function1<Any?, Any?>?,
        modifier: Modifier?,
        enter: EnterTransition?,
        exit: ExitTransition?,
        shouldDispose: Function2<Any?, Any?, Any?>?,
        content: Function3<Any?, Any?, Any?, Any?>?,
        changed: Int
    ) : this(1, transition, predicate, modifier, enter, exit, shouldDispose, content, changed)

    /**
     * Content form, stored as kind 0. Here predicate is passed on as the content call's transition
     * spec, and content must be a three-argument function or the cast throws.
     */
    constructor(
        targetState: Any?,
        modifier: Modifier?,
        predicate: Function1<Any?, Any?>?,
        alignment: androidx.compose.ui.Alignment?,
        label: String?,
        contentKey: Function1<Any?, Any?>?,
        content: androidx.compose.runtime.internal.ComposableLambda?,
        changed: Int
    ) : this(0, targetState, predicate, modifier, contentKey, alignment, label, content as Function3<Any?, Any?, Any?, Any?>?, changed)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any kind other than 0 takes the enter-exit branch.
        when (kind) {
            0 -> {
                val composer = p1 as Composer?
                (p2 as Number).toInt()
                val targetState = target as Any?
                val alignment = placement as androidx.compose.ui.Alignment?
                val label = option as String?
                val contentKey = transitionSpec as Function1<Any?, Any?>?
                val body = content as androidx.compose.runtime.internal.ComposableLambda?
                val flags = updateChangedFlags(changed or 1)
                // The composer, modifier, alignment and label must be non-null; otherwise the
                // non-null assertions throw before any content is composed.
                ComposerCalls.run(composer!!) {
                    AnimatedContent(
                        targetState, modifier!!,
                        predicate as AnimatedContentTransitionScope<Any?>.() -> ContentTransform,
                        alignment!!, label!!, contentKey as (Any?) -> Any?,
                        body as @Composable AnimatedContentScope.(Any?) -> Unit,
                    )
                }
                return Unit
            }
            else -> {
                val composer = p1 as Composer?
                (p2 as Number).toInt()
                val transition = target as Transition<Any?>?
                val enter = transitionSpec as EnterTransition?
                val exit = placement as ExitTransition?
                val shouldDispose = option as Function2<Any?, Any?, Any?>?
                val flags = updateChangedFlags(changed or 1)
                // In this branch the composer, transition, modifier, enter and exit must be
                // non-null. The predicate and the dispose check are cast to their function types
                // when they are passed.
                ComposerCalls.run(composer!!) {
                    AnimatedEnterExitImpl(
                        transition!!, predicate as (Any?) -> Boolean, modifier!!, enter!!, exit!!,
                        shouldDispose as (EnterExitState, EnterExitState) -> Boolean, null,
                        content as @Composable AnimatedVisibilityScope.() -> Unit,
                    )
                }
                return Unit
            }
        }
    }
}
