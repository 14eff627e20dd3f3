@file:Suppress("UNCHECKED_CAST")

package androidx.lifecycle

import app.LiveRecorder
import app.media2.stateStore
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

/**
 * Two small coroutine bodies n0_2 starts (R8 merged them into one class with no file of its own):
 * kind 1 runs a block in the scope it is given (n0_2 kind 0, under its lock); kind 28 watches a
 * live recorder's block and closes the recorder when the block is cancelled or fails before it is
 * done (n0_2 kind 17); kind 10 is ConcurrencyLimiter's worker; kind 22 is the external player's
 * prompt dismissal (PlaybackLaunchAction kind 1): it closes the service's prompt.
 */
internal class j : suspend (CoroutineScope) -> Unit {
  private val kind: Int
  private val block: Any?
  private val done: AtomicBoolean?
  private val recorder: app.LiveRecorder?

  constructor(block: Any?, completion: Continuation<Any?>?, kind: Int) {
    this.kind = kind
    this.block = block
    done = null
    recorder = null
  }

  constructor(client: Any?, @Suppress("UNUSED_PARAMETER") activity: Any?, completion: Continuation<Any?>?, kind: Int) :
    this(client, completion, kind)

  constructor(done: AtomicBoolean, recorder: LiveRecorder, completion: Continuation<Any?>?, kind: Int) {
    this.kind = kind
    block = null
    this.done = done
    this.recorder = recorder
  }

  override suspend fun invoke(scope: CoroutineScope) {
    if (kind == 22) {
      (block as app.media2.RayApiClient).stateStore.dismiss()
      return
    }
    if (kind == 10) {
      // ConcurrencyLimiter's worker: runs the queued channel settings saves one at a time.
      for (request in (block as app.media2.ConcurrencyLimiter).queue) {
        (request as app.media2.SettingsWriteRequest).task.run()
      }
      return
    }
    if (kind != 28) {
      (block as suspend () -> Any?).invoke()
      return
    }
    try {
      awaitCancellation()
    } finally {
      if (!done!!.get()) recorder!!.closed = true
    }
  }
}
