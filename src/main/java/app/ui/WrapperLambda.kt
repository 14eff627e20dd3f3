package app.ui

import d3.s_2
import g1.t1_2
import app.coroutines.t2_2
import r2.b_2
import r2.n_2

// Restart lambda for two composables; [kind] selects which one is recomposed.
class WrapperLambda private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val predicate: Function1<Any?, Any?>?,
    @JvmField val modifier: s_2?,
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
        transition: t1_2?,
        predicate: Function1<Any?, Any?>?,
        modifier: s_2?,
        enter: EnterSpec?,
        exit: ExitSpec?,
        shouldDispose: Function2<Any?, Any?, Any?>?,
        content: Function3<Any?, Any?, Any?, Any?>?,
        changed: Int
    ) : this(1, transition, predicate, modifier, enter, exit, shouldDispose, content, changed)

    constructor(
        targetState: t2_2?,
        modifier: s_2?,
        predicate: Function1<Any?, Any?>?,
        alignment: d3.e_2?,
        label: String?,
        contentKey: Function1<Any?, Any?>?,
        content: z2.c_2?,
        changed: Int
    ) : this(0, targetState, predicate, modifier, contentKey, alignment, label, content, changed)

    /**
     * The flags in p2 are read but unused. In both kinds the stored changed value is passed with
     * its lowest bit set.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as n_2?
                (p2 as Number).toInt()
                val targetState = target as t2_2?
                val alignment = placement as d3.e_2?
                val label = option as String?
                val contentKey = transitionSpec as Function1<Any?, Any?>?
                val body = content as z2.c_2?
                val flags = b_2.I(changed or 1)
                androidx.compose.animation.a_2.b(
                    targetState, modifier, predicate, alignment, label, contentKey, body, composer, flags
                )
                return Unit
            }
            else -> {
                val composer = p1 as n_2?
                (p2 as Number).toInt()
                val transition = target as t1_2?
                val enter = transitionSpec as EnterSpec?
                val exit = placement as ExitSpec?
                val shouldDispose = option as Function2<Any?, Any?, Any?>?
                val flags = b_2.I(changed or 1)
                androidx.compose.animation.b_2.a(
                    transition, predicate, modifier, enter, exit, shouldDispose, content, composer, flags
                )
                return Unit
            }
        }
    }
}
