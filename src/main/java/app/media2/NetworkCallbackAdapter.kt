package app.media2

import kotlinx.coroutines.launch

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.lifecycleScope
import androidx.work.Logger
import androidx.work.impl.constraints.trackers.NetworkStateTracker24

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
    // Drops the cached network state and reports the disconnection to the observers. Sentry 8.12.0,
    // the build's, keeps no cache: the provider's observers (its public list) are told.
    fun clearCache() {
        val provider = owner as AndroidConnectionStatusProvider
        for (observer in provider.statusObservers) {
            observer.onConnectionStatusChanged(io.sentry.IConnectionStatusProvider.ConnectionStatus.DISCONNECTED)
        }
    }

    // Kind 1 is Coil's network observer (coil.network.RealNetworkObserver, private to its file):
    // its own onConnectivityChange, which tells the observer's listener whether any network is on.
    private fun coilConnectivityChange(network: Network, isOnline: Boolean) {
        owner.javaClass.getDeclaredMethod("onConnectivityChange", Network::class.java, Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .invoke(owner, network, isOnline)
    }

    // Kind 2 is Sentry's connection status provider. The cache its merged callback kept (current
    // network, capabilities, the static child callbacks) is not in Sentry 8.12.0, the build's: the
    // events go to the provider's own callback, which tells its observers the connection status.
    private val sentryCallback: ConnectivityManager.NetworkCallback?
        get() = (owner as AndroidConnectionStatusProvider).networkCallback

    override fun onAvailable(network: Network) {
        when (kind) {
            0 -> {
                val activity = owner as MainActivity
                activity.lifecycleScope.launch(block = MainActivityTask(activity, null, 1))
            }

            1 -> {
                coilConnectivityChange(network, true)
            }

            2 -> {
                sentryCallback?.onAvailable(network)
            }

            else -> {
                super.onAvailable(network)
            }
        }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        when (kind) {
            2 -> {
                sentryCallback?.onCapabilitiesChanged(network, networkCapabilities)
            }

            3 -> {
                // Both events recompute the state from the tracker's connectivity manager (its
                // readSystemState) and ignore the callback's own arguments.
                Logger.get().debug(TAG, "Network capabilities changed: $networkCapabilities")
                val tracker = owner as NetworkStateTracker24
                tracker.state = tracker.readSystemState()
            }

            else -> {
                super.onCapabilitiesChanged(network, networkCapabilities)
            }
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            1 -> {
                coilConnectivityChange(network, false)
            }

            2 -> {
                sentryCallback?.onLost(network)
            }

            3 -> {
                Logger.get().debug(TAG, "Network connection lost")
                val tracker = owner as NetworkStateTracker24
                tracker.state = tracker.readSystemState()
            }

            else -> {
                super.onLost(network)
            }
        }
    }

    override fun onUnavailable() {
        when (kind) {
            2 -> {
                sentryCallback?.onUnavailable()
            }

            else -> {
                super.onUnavailable()
            }
        }
    }

    private companion object {
        // WorkManager's network tracker's log tag.
        val TAG: String = Logger.tagWithPrefix("NetworkStateTracker")
    }
}
