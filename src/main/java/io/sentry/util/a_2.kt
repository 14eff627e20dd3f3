package io.sentry.util

import java.util.concurrent.locks.ReentrantLock

/** Sentry's closable lock as the copies call it: [c] takes it, [close] gives it back. */
class a_2 : ReentrantLock() {
    fun c(): a_2 {
        lock()
        return this
    }

    fun close() {
        unlock()
    }
}
