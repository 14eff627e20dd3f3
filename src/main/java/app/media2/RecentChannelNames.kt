@file:JvmName("RecentChannelNames")

package app.media2

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

// The names RecentChannelsAction.java calls on the store (its kinds 1 and 4 observe the recents).

/**
 * The recents of [email]'s account (of this device when null) as they are now, then again each
 * time their key is written.
 */
fun RayStore.observeRecentChannels(email: String?): Flow<List<Channel>> = callbackFlow {
    val key = "ray.channels.recents.v1." + RayStore.accountSuffix(email)
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
        if (changed == key) trySend(recents(email))
    }
    prefs.registerOnSharedPreferenceChangeListener(listener)
    send(recents(email))
    awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
}
