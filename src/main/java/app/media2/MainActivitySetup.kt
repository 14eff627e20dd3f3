package app.media2

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import io.garronor.ray.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * The session MainActivity's setup loaded, as Compose state: RayApp reads it and recomposes once
 * the session is there (SubtitleTrackLoader variant 0 hands the loaded session to it).
 */
val loadedSession = mutableStateOf<RayApiClient?>(null)

/**
 * MainActivity's setup under the form the activity calls: SubtitleTrackLoader variant 0 (the
 * session loaded on the IO dispatcher, handed to the activity and to [loadedSession], telemetry
 * posted, the network callback registered once, the session's sync and UI tasks started). Returns
 * false when no session could be loaded; the activity then opens the account screen.
 */
suspend fun SubtitleTrackLoader(context: MainActivity, @Suppress("UNUSED_PARAMETER") session: RayApiClient?): Boolean =
    coroutineScope {
        runCatching { SubtitleTrackLoader(0, null, context.isTelevision(), context, loadedSession)(this) }.isSuccess
    }

/** A link handed to the loaded session (none at start: the load took the launch intent's). */
fun RayApiClient.prepare(link: Uri?) {
    if (link != null) handleReferralLink(link)
}

/**
 * SubtitleTrackLoader variant 0's sync, on the IO dispatcher: the signed-in device's session is
 * brought up to date with the service; a failure leaves the stored session as it was.
 */
class SessionSyncTask(private val session: RayApiClient, @Suppress("unused") private val kind: Int) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            runCatching { session.refreshDeviceSession(isTelevision(session.store.appContext)) }
        }
    }
}

/**
 * SubtitleTrackLoader variant 0's task on the activity's side: the first commit's
 * ActivityStartupCheck, kind 0 (the installation report, activated or not, with the referral
 * code), then the activity's own check (MainActivityTask kind 1: once started, the device's
 * registration named for its form factor, and the account's sync).
 */
class SessionUiTask(
    private val activity: MainActivity,
    @Suppress("unused") private val session: RayApiClient,
    @Suppress("unused") private val television: Boolean,
    private val kind: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        MainActivityTask(activity, null, kind)(scope)
        MainActivityTask(activity, null, 1)(scope)
    }
}

/** The activity's checks as NetworkCallbackAdapter kind 0 launches them: ActivityStartupCheck of [kind]. */
class MainActivityTask(
    private val activity: MainActivity,
    @Suppress("unused") private val completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ActivityStartupCheck(activity, kind).run()
}

// The names ActivityStartupCheck calls.

/** The activity's session (its setup loaded it before any check runs). */
val MainActivity.repository: RayApiClient get() = checkNotNull(session)

/** The signed-in account the installation report carries, or null. */
fun RayStore.activationKey(): RayActivationSession? = currentSession()

/** The installation report for [activationState], off the main thread; answers the report's state. */
suspend fun RayApiClient.requestSourceRefresh(activationState: String, account: RayActivationSession?): InstallationReportState =
    withContext(Dispatchers.IO) { RemoteTask(this@requestSourceRefresh, account, activationState).invoke(this) as InstallationReportState }

/** The device's registration named for the form factor ([isTv]: the TV's), off the main thread. */
suspend fun RayApiClient.updateDeviceModel(isTv: Boolean) {
    withContext(Dispatchers.IO) { runCatching { updateDeviceRegistration(isTv) } }
}

/** The client under the name the activity's check refreshes the account's sources by. */
val RayApiClient.channelRepository: RayApiClient get() = this

/** The signed-in account's sync (its sources and channel settings); nothing while signed out. */
suspend fun RayApiClient.requestSourceRefresh() {
    val account = store.currentAccount() ?: return
    runCatching { loadSavedSources(account) }
    runCatching { syncAccount(account) }
}

/**
 * The activity's network callback once setup loaded a session: the first commit's
 * NetworkCallbackAdapter kind 0, registered for the default network, runs the activity's check
 * (MainActivityTask kind 1) each time the network comes back.
 */
suspend fun NetworkCallbackAdapter(session: RayApiClient?, activity: MainActivity) {
    if (session == null) return
    activity.getSystemService(ConnectivityManager::class.java)
        ?.registerDefaultNetworkCallback(NetworkCallbackAdapter(0, activity))
}

/** The same navigation run, for a caller that names the target it is on (null: none). */
suspend fun NetworkCallbackAdapter(session: RayApiClient?, @Suppress("UNUSED_PARAMETER") currentTarget: String?) {
    val client = session ?: return
    coroutineScope { SessionSyncTask(client, 0)(this) }
}

private fun isTelevision(context: Context): Boolean =
    (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType ==
        Configuration.UI_MODE_TYPE_TELEVISION
