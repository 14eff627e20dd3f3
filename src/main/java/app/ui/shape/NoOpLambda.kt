/*
 * Text-layout callback that ignores its result; INSTANCE is one shared one-argument instance, so
 * callers need not allocate their own.
 */
package app.ui.shape

import androidx.compose.ui.text.TextLayoutResult
import kotlin.jvm.internal.Lambda

class NoOpLambda(arity: Int) : Lambda<Unit>(arity), (TextLayoutResult) -> Unit {
    override fun invoke(p0: TextLayoutResult) {}

    companion object {
        @JvmField
        val INSTANCE = NoOpLambda(1)
    }
}
