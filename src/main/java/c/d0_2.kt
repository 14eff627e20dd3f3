package c

import app.media2.measureRuntime
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.ensureActive

/**
 * R8-merged function reference of this package (R8 named it so): the reference's arity, receiver,
 * owner, name and signature as Kotlin keeps them, and the kind its call runs. Only the app's kind
 * that a first-commit file names is written. Kind 27 (MeasureThrottle's `measure`): the runtime
 * measurements. Kind 26 (ImportCoroutine2's `ensureActive`): the bound context's cancellation check.
 */
class d0_2(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val kind: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? = when (kind) {
        26 -> (boundReceiver as CoroutineContext).ensureActive()
        27 -> measureRuntime()
        else -> throw IllegalStateException("d0_2 kind $kind is not written")
    }
}
