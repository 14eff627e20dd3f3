package app.media2

import androidx.compose.runtime.Composer

/**
 * The two composable blocks TransitionSpecs wraps first (lambdaA, lambdaB), the holder no file
 * held. Reading: its use says only that each entry is a ComposableLambdaImpl's block, a content
 * block of no value; no name tells what it shows and nothing composes it, so each composes nothing
 * of its own (it skips when the composer may skip).
 */
class FloatArrayHolder private constructor() : kotlin.jvm.functions.Function2<Any?, Any?, Any?> {
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        if (((changedArg as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    companion object {
        @JvmField val primary: FloatArrayHolder = FloatArrayHolder()
        @JvmField val secondary: FloatArrayHolder = FloatArrayHolder()
    }
}
