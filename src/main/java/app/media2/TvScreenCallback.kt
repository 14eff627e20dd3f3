/*
 * Wraps one of two operations as a one-argument function, chosen by which constructor is used. The
 * state-and-state constructor sets kind 0, which passes a RayChannel and both states to
 * AuthHelpers.findCurrentProgram and returns its result. The context constructor sets kind 1,
 * which saves a LibrarySegment with the context and returns Unit.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState

class TvScreenCallback private constructor(
    private val kind: Int,
    private val stateHolder: MutableState<Any?>,
    private val contextOrState: Any?
// A function reference (ScreenContent4 casts kind 1 to KFunction), as RayFunctionAdapter is.
) : kotlin.jvm.internal.FunctionReferenceImpl(1, kotlin.jvm.internal.Intrinsics.Kotlin::class.java, if (kind == 0) "findCurrentProgram" else "saveSegment", "", 0), (Any?) -> Any? {
    constructor(stateHolder: MutableState<Any?>, state: MutableState<Any?>) : this(0, stateHolder, state)

    constructor(context: Context, stateHolder: MutableState<Any?>) : this(1, stateHolder, context)

    override fun invoke(obj: Any?): Any? {
        if (this.kind == 0) {
            val entry = obj as RayChannel
            val previous = contextOrState as MutableState<Any?>
            return AuthHelpers.findCurrentProgram(stateHolder, previous, entry)
        }
        // Any kind other than 0 takes this path, so contextOrState must hold a Context.
        val info = obj as LibrarySegment
        saveSegment(contextOrState as Context, stateHolder, info)
        return Unit
    }
}
