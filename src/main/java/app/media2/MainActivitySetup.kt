package app.media2

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import io.garronor.ray.MainActivity
import app.ray.tasks.SuspendTaskLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The session MainActivity's setup loaded, as Compose state: RayApp reads it and recomposes once
 * the session is there (SubtitleTrackLoader variant 0 hands the loaded session to such a state).
 */
val loadedSession = mutableStateOf<RayApiClient?>(null)

/**
 * MainActivity's setup, the job of SubtitleTrackLoader variant 0 under the form the activity
 * calls: loads the session (SuspendTaskLambda kind 2) on the IO dispatcher,
 * hands it to the activity and to [loadedSession], registers the activity's network callback once,
 * and starts the session's device sync in the background. Returns false when no session could be
 * loaded; the activity then opens the account screen.
 */
suspend fun SubtitleTrackLoader(context: MainActivity, session: RayApiClient?): Boolean {
    // Telemetry starts 8 s later on the decor view's handler, whether or not a session loads
    // (DispatchTask kind 23, once per process, hands RayTelemetry.start to a thread: kind 25).
    context.window.decorView.postDelayed(app.dispatch.DispatchTask(23, context), 8000L)
    val client = session ?: runCatching {
        // SuspendTaskLambda kind 2: the client over the application's store, its legacy channel
        // lists migrated, and a referral link the activity was opened with kept as pending.
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO) {
            (SuspendTaskLambda(context, null, 2) as suspend (Any?) -> Any?)(Unit) as RayApiClient
        }
    }.getOrNull() ?: return false
    context.session = client
    loadedSession.value = client
    // The flag stops a second registration when setup runs again.
    if (!context.networkCallbackRegistered) {
        context.getSystemService(ConnectivityManager::class.java)
            ?.registerDefaultNetworkCallback(context.networkCallback)
        context.networkCallbackRegistered = true
    }
    return true
}

/**
 * The activity's navigation run after setup (and again after a referral link was applied): the
 * MainActivityTask job that the activity's network callback (NetworkCallbackAdapter kind 0) also
 * launches. It brings the signed-in device's session up to date with the service, off the main
 * thread; a failure leaves the stored session as it was.
 */
suspend fun NetworkCallbackAdapter(session: RayApiClient?, activity: MainActivity) {
    val client = session ?: return
    val isTv = activity.isTelevision()
    withContext(Dispatchers.IO) {
        runCatching { client.refreshDeviceSession(isTv) }
    }
}

/** The same navigation run, for a caller that names the target it is on (null: none). */
suspend fun NetworkCallbackAdapter(session: RayApiClient?, currentTarget: String?) {
    val client = session ?: return
    withContext(Dispatchers.IO) {
        runCatching { client.refreshDeviceSession(isTelevision(client.store.appContext)) }
    }
}

private fun isTelevision(context: Context): Boolean =
    (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType ==
        Configuration.UI_MODE_TYPE_TELEVISION
