package app.media2

import android.app.UiModeManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import kotlin.concurrent.thread

// The names SettingsCallback (the settings' and channels' writers that ScreenContent builds as
// ServerStateHandler) calls on the client and its store.

/** The store's shared preferences, under the name the settings writers use. */
val RayStore.preferences: SharedPreferences get() = prefs

/** Kinds 2 and 5: the channel's favourite mark for the session's account. */
fun RayApiClient.toggleFavoriteChannel(session: RayActivationSession, channel: Channel): Set<String> =
    toggleFavorite(session, channel)

/** Kinds 3 and 6: the channel goes first in the account's recents. */
fun RayApiClient.recordRecentChannel(session: RayActivationSession, channel: Channel): List<Channel> =
    addRecent(session, channel)

/** Kinds 4 and 7: the channel leaves the account's recents. */
fun RayApiClient.filterRecentChannels(session: RayActivationSession, channel: Channel): List<Channel> =
    removeRecent(session, channel)

/**
 * Kind 0: a newly activated session has the signed-in device checked with the backend, off the
 * main thread, as the activity does when the network comes back.
 */
fun RayApiClient.startAccountLookup(reason: String) {
    val context = store.appContext
    val isTv = (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType ==
        Configuration.UI_MODE_TYPE_TELEVISION
    thread(name = "ray-account-lookup-$reason", isDaemon = true) { runCatching { refreshDeviceSession(isTv) } }
}

/** The profile's settings that a changed subtitle quality makes the client read again. */
val RayApiClient.sourceRepository: ProfileSettingsRepository get() = settingsRepository

/** Reads the profile's settings again (the stored subtitle choices among them). */
fun ProfileSettingsRepository.refresh(): ProfileSettings = load()
