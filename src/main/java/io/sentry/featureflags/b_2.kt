package io.sentry.featureflags

/** A newer Sentry's feature flag buffer (8.12.0 has none): a copy, a clear and its flags. */
interface b_2 {
    fun clone(): b_2
    fun clear()
    fun e(): io.sentry.protocol.j?
}
