package app.ui

import androidx.compose.ui.Modifier
import androidx.compose.animation.core.Transition
import app.coroutines.t2_2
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
     * One field set serves both kinds. For kind 1, transitionSpec, placement and option hold
     * enter, exit and shouldDispose. For kind 0 they hold contentKey, alignment and label.
     */
    constructor(
        transition: Transition<Any?>?,
        predicate: Function1<Any?, Any?>?,
        modifier: Modifier?,
        enter: EnterSpec?,
        exit: ExitSpec?,
        shouldDispose: Function2<Any?, Any?, Any?>?,
        content: Function3<Any?, Any?, Any?, Any?>?,
        changed: Int
    ) : this(1, transition, predicate, modifier, enter, exit, shouldDispose, content, changed)

    constructor(
        targetState: t2_2?,
        modifier: Modifier?,
        predicate: Function1<Any?, Any?>?,
        alignment: androidx.compose.ui.Alignment?,
        label: String?,
        contentKey: Function1<Any?, Any?>?,
        content: androidx.compose.runtime.internal.ComposableLambda?,
        changed: Int
    ) : this(0, targetState, predicate, modifier, contentKey, alignment, label, content, changed)

    /**
     * The flags in p2 are read but unused. In both kinds the stored changed value is passed with
     * its lowest bit set.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as Composer?
                (p2 as Number).toInt()
                val targetState = target as t2_2?
                val alignment = placement as androidx.compose.ui.Alignment?
                val label = option as String?
                val contentKey = transitionSpec as Function1<Any?, Any?>?
                val body = content as androidx.compose.runtime.internal.ComposableLambda?
                val flags = updateChangedFlags(changed or 1)
                AnimatedContent(
                    targetState, modifier, predicate, alignment, label, contentKey, body, composer, flags
                )
                return Unit
            }
            else -> {
                val composer = p1 as Composer?
                (p2 as Number).toInt()
                val transition = target as Transition<Any?>?
                val enter = transitionSpec as EnterSpec?
                val exit = placement as ExitSpec?
                val shouldDispose = option as Function2<Any?, Any?, Any?>?
                val flags = updateChangedFlags(changed or 1)
                AnimatedEnterExitImpl(
                    transition, predicate, modifier, enter, exit, shouldDispose, content, composer, flags
                )
                return Unit
            }
        }
    }
}
