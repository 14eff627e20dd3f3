package app.media2

import app.media.DispatchAction
import app.dispatch2.DispatchLambda
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class ExclusiveRunner {

    companion object {
        // Fair lock shared by all callers of run.
        val LOCK: ReentrantLock = ReentrantLock(true)

        suspend fun runOnIo(
            op: DispatchAction,
            condition: DispatchLambda
        ): Any? {
            return withContext(Dispatchers.IO) {
                condition.invoke(op)
            }
        }

        // Waits for the lock in 50 ms steps, calling checkActive before, between and after the attempts.
        @Throws(InterruptedException::class)
        fun run(
            checkActive: Function0<Any?>,
            block: Function0<Any?>
        ): Any? {
            checkActive()
            val lock = LOCK
            while (true) {
                // The timed tryLock is retried instead of calling lock() so checkActive runs every
                // 50 ms. If it throws, the wait ends without taking the lock.
                if (lock.tryLock(50L, TimeUnit.MILLISECONDS)) break
                checkActive()
            }
            try {
                // This check repeats after the lock is taken, so block never starts if
                // cancellation came during the last wait. finally still releases the lock if this
                // throws.
                checkActive()
                return block()
            } finally {
                lock.unlock()
            }
        }
    }
}
