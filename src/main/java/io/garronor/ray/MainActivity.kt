/*
 * Hosts the Compose RayApp, maps Escape to Back on TVs, and mirrors screen visibility and network
 * availability into the shared CacheState, publishing each change through SnapshotPublisher.
 * onCreate shows the UI at once, then runs SubtitleTrackLoader in a coroutine and, on a false
 * result, points the initial destination at an account screen. onStart and onStop pair up: onStart
 * marks the snapshot visible and registers the network callback, and onStop undoes both.
 */
package io.garronor.ray

import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import app.media2.CacheState
import app.media2.NetworkCallbackAdapter
import app.media2.RayApiClient
import app.media2.SnapshotPublisher
import app.media2.SubtitleTrackLoader
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    var session: RayApiClient? = null

    /**
     * Keeps registration balanced, so onStart never registers twice and onStop unregisters only
     * what it registered.
     */
    var networkCallbackRegistered = false

    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: android.net.Network) {
            // Without a current snapshot the event is dropped; no snapshot is created here.
            val current = CacheState.current ?: return
            val observedAt = System.currentTimeMillis()
            CacheState.current = current.copy(
                networkAvailable = true,
                networkObservedAtMs = observedAt
            )
            // Publishes whatever CacheState.current holds at this moment, which is normally the
            // copy just stored.
            CacheState.current?.let { SnapshotPublisher.publishSnapshot(it) }
        }

        override fun onLost(network: android.net.Network) {
            val current = CacheState.current ?: return
            val observedAt = System.currentTimeMillis()
            CacheState.current = current.copy(
                networkAvailable = false,
                networkObservedAtMs = observedAt
            )
            CacheState.current?.let { SnapshotPublisher.publishSnapshot(it) }
        }
    }

    fun isTelevision(): Boolean {
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Both key down and key up are consumed, but Back fires only once, on an up that was not
        // cancelled.
        if (isTelevision() && event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
                onBackPressedDispatcher.onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Compose state, so assigning it later in the coroutine recomposes RayApp with the new
        // target; null until then.
        val initialNavTarget = mutableStateOf<String?>(null)
        // Read once, so the setContent lambda and the coroutine share one value.
        val isTv = isTelevision()

        setContent {
            RayApp(
                initialTarget = initialNavTarget.value,
                isTelevision = isTv
            )
        }

        lifecycleScope.launch {
            val networkConfigured = SubtitleTrackLoader(
                context = this@MainActivity,
                session = session
            )
            if (networkConfigured) {
                NetworkCallbackAdapter(session, this@MainActivity)
            } else {
                // Only a false result from SubtitleTrackLoader sets a start target; otherwise it
                // stays null.
                initialNavTarget.value =
                    if (isTv) Destinations.TV_ACCOUNT else Destinations.ACCOUNT
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later calls to getIntent see this intent, not the launch intent.
        setIntent(intent)
        val client = session ?: return
        val applied = client.handleReferralLink(intent.data)
        // Skips the coroutine when the link was not applied.
        if (!applied) return
        lifecycleScope.launch {
            NetworkCallbackAdapter(session = session, currentTarget = null)
        }
    }

    override fun onStart() {
        super.onStart()
        val now = System.currentTimeMillis()
        // The visibility change is applied only if a snapshot already exists.
        CacheState.refreshing = true
        CacheState.current = CacheState.current?.copy(
            observedAtMs = now,
            visible = true
        )
        CacheState.current?.let { SnapshotPublisher.publishSnapshot(it) }
        // With a null session, no callback is registered, and the check repeats on each onStart.
        if (session != null && !networkCallbackRegistered) {
            getSystemService(ConnectivityManager::class.java)
                ?.registerDefaultNetworkCallback(networkCallback)
            networkCallbackRegistered = true
        }
    }

    override fun onStop() {
        CacheState.refreshing = false
        CacheState.current = CacheState.current?.copy(
            visible = false
        )
        CacheState.current?.let { SnapshotPublisher.publishSnapshot(it) }
        if (networkCallbackRegistered) {
            getSystemService(ConnectivityManager::class.java)
                ?.unregisterNetworkCallback(networkCallback)
            networkCallbackRegistered = false
        }
        // State is published and the callback removed before the superclass stops.
        super.onStop()
    }
}
