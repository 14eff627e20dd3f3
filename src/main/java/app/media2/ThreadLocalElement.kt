/*
 * A coroutine context element that puts its value into a shared thread-local each time a coroutine
 * carrying it runs on a thread. When the coroutine suspends or finishes, it puts back whatever
 * value that thread held before.
 */
package app.media2

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

class ThreadLocalElement(
    private val value: ThreadScopedValue,
) : AbstractCoroutineContextElement(Key), ThreadContextElement<ThreadScopedValue?> {
    companion object Key : CoroutineContext.Key<ThreadLocalElement> {
        val threadLocal = ThreadLocal<ThreadScopedValue?>()

        /** The running operation's account, as RayTelemetry reads it. */
        val current: ThreadLocal<ThreadScopedValue?> get() = threadLocal
    }

    override fun updateThreadContext(context: CoroutineContext): ThreadScopedValue? {
        val oldState = threadLocal.get()
        threadLocal.set(value)
        return oldState
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: ThreadScopedValue?) {
        if (oldState == null) {
            // Removing the entry instead of setting null leaves the thread as it was before the
            // coroutine ran.
            threadLocal.remove()
        } else {
            threadLocal.set(oldState)
        }
    }
}
