@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.lifecycle

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.sync.Mutex

// The suspend calls of the decompiled state machines in this package (n0_2, RayTaskContinuation):
// they hand their own frame on as the continuation. Each call starts with that frame as its
// completion and gives back its value, or COROUTINE_SUSPENDED, as the compiled call does.

/** Rethrows the failure a frame was resumed with. */
internal fun throwOnFailure(result: Any?) {
  if (result is Result.Failure) throw result.exception
}

/** A failed outcome, as a frame keeps it. */
internal fun createFailure(exception: Throwable): Any = kotlin.createFailure(exception)

/** Runs [block] with this frame as its completion. */
internal fun <T> Continuation<*>.resumeThrough(block: suspend () -> T): Any? =
  block.startCoroutineUninterceptedOrReturn(this as Continuation<T>)

internal fun withContext(context: CoroutineContext, block: Any?, continuation: Continuation<*>): Any? =
  continuation.resumeThrough { kotlinx.coroutines.withContext(context, block as suspend CoroutineScope.() -> Any?) }

internal fun coroutineScope(block: Any?, continuation: Continuation<*>): Any? =
  continuation.resumeThrough { kotlinx.coroutines.coroutineScope(block as suspend CoroutineScope.() -> Any?) }

internal fun withTimeoutOrNull(timeMillis: Long, block: Any?, continuation: Continuation<*>): Any? =
  continuation.resumeThrough { kotlinx.coroutines.withTimeoutOrNull(timeMillis, block as suspend CoroutineScope.() -> Any?) }

internal fun delay(timeMillis: Long, continuation: Continuation<*>): Any? =
  continuation.resumeThrough { kotlinx.coroutines.delay(timeMillis) }

internal fun cancelAndJoin(job: Job, continuation: Continuation<*>): Any? =
  continuation.resumeThrough<Unit> { job.cancelAndJoin() }

internal fun Mutex.lockFor(continuation: Continuation<*>): Any? = continuation.resumeThrough { lock(null) }

internal fun Deferred<*>.awaitFor(continuation: Continuation<*>): Any? = continuation.resumeThrough { await() }
