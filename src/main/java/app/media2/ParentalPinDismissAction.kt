/*
 * Wraps a no-argument dismiss callback for the parental PIN dialog: invoking it forwards the
 * stored flag and the four states to ParentalPinDialogFunctions.dismiss. The superclass records
 * the referenced function's name and signature with arity 0.
 */
package app.media2

import java.util.concurrent.atomic.AtomicBoolean

// Reference to the dialog's local dismiss function together with the values it captures.
class ParentalPinDismissAction(
    val dismissed: AtomicBoolean,
    val state: androidx.compose.runtime.MutableState<*>,
    val firstMutableState: androidx.compose.runtime.MutableState<*>,
    val secondMutableState: androidx.compose.runtime.MutableState<*>,
    val thirdMutableState: androidx.compose.runtime.MutableState<*>,
    val mode: Int
) : kotlin.jvm.internal.FunctionReferenceImpl(
    0,
    kotlin.jvm.internal.Intrinsics.Kotlin::class.java,
    "dismiss",
    "RayParentalPinDialog\$dismiss(Ljava/util/concurrent/atomic/AtomicBoolean;Landroidx/compose/runtime/State;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)V",
    0
), Function0<Any?> {
    /**
     * The state field fills the read-only State parameter of dismiss, which a MutableState
     * satisfies; the result is always Unit.
     */
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val second = secondMutableState
                val third = thirdMutableState
                ParentalPinDialogFunctions.dismiss(dismissed, state, firstMutableState, second, third)
            }
            else -> {
                val second = secondMutableState
                val third = thirdMutableState
                ParentalPinDialogFunctions.dismiss(dismissed, state, firstMutableState, second, third)
            }
        }
        return Unit
    }
}
