package app.media2

import kotlinx.coroutines.launch

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.SystemClock

import io.sentry.android.core.internal.util.AndroidConnectionStatusProvider
import io.garronor.ray.MainActivity

/**
 * One callback class serves several owners, chosen by kind. owner must be of the type each kind
 * casts to, or the cast throws. Kinds without a branch fall through to the base callback.
 */
class NetworkCallbackAdapter(
    val kind: Int,
    val owner: Any,
) : ConnectivityManager.NetworkCallback() {
    // Drops the cached network state and reports the disconnection to the observers.
    fun clearCache() {
        val provider = owner as AndroidConnectionStatusProvider
        // Resetting e0 lets the next onAvailable notify the registered callbacks again.
        provider.e0.set(false)
        val lock = provider.Z
        lock.c()
        lock.use {
            provider.b0 = null
            provider.c0 = null
            // d0 records the uptime of the reset. uptimeMillis does not advance during deep sleep.
            provider.d0 = SystemClock.uptimeMillis()
            provider.V.logger.log(io.sentry.SentryLevel.DEBUG, "Cache cleared - network lost/unavailable")
            for (observer in provider.Y) {
                observer.n(io.sentry.IConnectionStatusProvider.ConnectionStatus.DISCONNECTED)
            }
        }
    }

    override fun onAvailable(network: Network) {
        when (kind) {
            0 -> {
                val activity = owner as MainActivity
                androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity).launch(block = MainActivityTask(activity, null, 1) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
            }

            1 -> {
                jh.a_2.f(owner as jh.a_2, network, true)
            }

            2 -> {
                val provider = owner as AndroidConnectionStatusProvider
                // c0 always follows the latest network. The callbacks in i0 are told only on the
                // false-to-true change of e0, so repeated onAvailable calls do not notify them
                // again until the cache is cleared.
                provider.c0 = network
                if (!provider.e0.getAndSet(true)) {
                    val callbackLock = AndroidConnectionStatusProvider.h0
                    callbackLock.c()
                    callbackLock.use {
                        for (callback in AndroidConnectionStatusProvider.i0) {
                            callback.onAvailable(network)
                        }
                    }
                }
            }

            else -> {
                super.onAvailable(network)
            }
        }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities?) {
        when (kind) {
            2 -> {
                val provider = owner as AndroidConnectionStatusProvider
                // Events for any network other than c0 are ignored.
                if (network == provider.c0) {
                    val cachedCapabilities = provider.b0
                    // Only a change in the tracked capabilities or transports refreshes the cache
                    var changed = true
                    // A change is counted when exactly one side is null. When both are null there
                    // is no change. When both are present, each capability in k0 (entries of 0
                    // skipped) and then each transport in j0 is compared.
                    if ((cachedCapabilities == null) == (networkCapabilities == null)) {
                        changed = false
                        if (cachedCapabilities != null && networkCapabilities != null) {
                            for (capability in AndroidConnectionStatusProvider.k0) {
                                if (capability != 0 &&
                                    cachedCapabilities.hasCapability(capability) != networkCapabilities.hasCapability(capability)
                                ) {
                                    changed = true
                                    break
                                }
                            }
                            if (!changed) {
                                for (transport in AndroidConnectionStatusProvider.j0) {
                                    if (cachedCapabilities.hasTransport(transport) != networkCapabilities.hasTransport(transport)) {
                                        changed = true
                                        break
                                    }
                                }
                            }
                        }
                    }
                    if (changed) {
                        provider.J(networkCapabilities)
                        val status = provider.o()
                        val lock = provider.Z
                        lock.c()
                        lock.use {
                            for (observer in provider.Y) {
                                observer.n(status)
                            }
                        }
                    }
                    // The i0 callbacks receive every capability event for c0, even when the cached
                    // state did not change.
                    val callbackLock = AndroidConnectionStatusProvider.h0
                    callbackLock.c()
                    callbackLock.use {
                        for (callback in AndroidConnectionStatusProvider.i0) {
                            callback.onCapabilitiesChanged(network, networkCapabilities)
                        }
                    }
                }
            }

            3 -> {
                // Both events recompute the state from tracker.f and ignore the callback's own
                // arguments.
                ka.o_2.d().a(ra.g_2.a, "Network capabilities changed: $networkCapabilities")
                val tracker = owner as ra.f_2
                tracker.d(ra.g_2.a(tracker.f))
            }

            else -> {
                super.onCapabilitiesChanged(network, networkCapabilities)
            }
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            1 -> {
                jh.a_2.f(owner as jh.a_2, network, false)
            }

            2 -> {
                val provider = owner as AndroidConnectionStatusProvider
                if (network == provider.c0) {
                    clearCache()
                    val callbackLock = AndroidConnectionStatusProvider.h0
                    callbackLock.c()
                    callbackLock.use {
                        for (callback in AndroidConnectionStatusProvider.i0) {
                            callback.onLost(network)
                        }
                    }
                }
            }

            3 -> {
                ka.o_2.d().a(ra.g_2.a, "Network connection lost")
                val tracker = owner as ra.f_2
                tracker.d(ra.g_2.a(tracker.f))
            }

            else -> {
                super.onLost(network)
            }
        }
    }

    override fun onUnavailable() {
        when (kind) {
            2 -> {
                // onUnavailable has no network to compare with, so it always clears the cache.
                clearCache()
                val callbackLock = AndroidConnectionStatusProvider.h0
                callbackLock.c()
                callbackLock.use {
                    for (callback in AndroidConnectionStatusProvider.i0) {
                        callback.onUnavailable()
                    }
                }
            }

            else -> {
                super.onUnavailable()
            }
        }
    }
}
