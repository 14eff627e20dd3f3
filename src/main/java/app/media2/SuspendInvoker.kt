package app.media2

import kotlinx.coroutines.CoroutineScope

/**
 * A single suspending action with no arguments and an untyped result.
 */
internal fun interface SuspendInvoker {
    suspend operator fun invoke(): Any?
}

/** Coroutine body that runs this invoker and returns its result. */
internal fun SuspendInvoker.asCoroutineBody(): suspend CoroutineScope.() -> Any? = {
    this@asCoroutineBody.invoke()
}
