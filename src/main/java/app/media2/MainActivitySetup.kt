package app.media2

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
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
 * SubtitleTrackLoader variant 0's task on the activity's side: the device's registration is named
 * for the activity's form factor ([television]: the TV's), off the main thread.
 */
class SessionUiTask(
    @Suppress("unused") private val activity: MainActivity,
    private val session: RayApiClient,
    private val television: Boolean,
    @Suppress("unused") private val kind: Int,
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope) {
        withContext(Dispatchers.IO) { runCatching { session.updateDeviceRegistration(television) } }
    }
}

/**
 * The activity's navigation run after setup (and again after a referral link was applied): the
 * session's sync ([SessionSyncTask]), which the activity's network callback also launches.
 */
suspend fun NetworkCallbackAdapter(session: RayApiClient?, @Suppress("UNUSED_PARAMETER") activity: MainActivity) {
    val client = session ?: return
    coroutineScope { SessionSyncTask(client, 0)(this) }
}

/** The same navigation run, for a caller that names the target it is on (null: none). */
suspend fun NetworkCallbackAdapter(session: RayApiClient?, @Suppress("UNUSED_PARAMETER") currentTarget: String?) {
    val client = session ?: return
    coroutineScope { SessionSyncTask(client, 0)(this) }
}

private fun isTelevision(context: Context): Boolean =
    (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType ==
        Configuration.UI_MODE_TYPE_TELEVISION
