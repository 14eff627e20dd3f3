package io.sentry.internal

import io.sentry.util.a_2 as Lock

/**
 * Sentry's manifest version reader as HolderWrapper's version detector copies it: the one
 * instance under a static lock ([c], [d]), whether the manifests were read ([a]) and its lock ([b]).
 */
class a_2 {
    @JvmField
    @Volatile
    var a: Boolean = false

    @JvmField
    val b: Lock = Lock()

    companion object {
        @JvmField
        @Volatile
        var c: a_2? = null

        @JvmField
        val d: Lock = Lock()
    }
}
