/*
 * Turns SharedPreferences changes in SessionStore into channel emissions. Each watch function
 * registers a listener and sends an initial value at once, so collectors need not wait for a
 * change. It then suspends in awaitClose until the channel closes and removes the listener.
 * collectInto wraps watchInstallation in a callbackFlow, conflates it so bursts collapse to the
 * latest signal, and feeds ImportCounts.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate

class PreferenceCollector(
    private val store: SessionStore,
) {

    suspend fun watchSubtitleSink(sink: ProducerScope<RayAccount?>) {
        val listener = PreferenceChangeListener(0, sink, store)
        store.preferences.registerOnSharedPreferenceChangeListener(listener)
        // trySend does not suspend. If the channel is full or closed, this current account is
        // dropped rather than thrown.
        sink.trySend(store.currentAccount())
        sink.awaitClose {
            store.preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    /**
     * Emits immediately, then through [InstallationPrefsListener].
     * Unregisters the SharedPreferences listener when the channel closes.
     */
    suspend fun watchInstallation(sink: ProducerScope<Unit>) {
        // The listener holds the same sink, so later preference changes emit into this channel.
        val listener = InstallationPrefsListener(sink)
        store.preferences.registerOnSharedPreferenceChangeListener(listener)
        sink.trySend(Unit)
        sink.awaitClose {
            store.preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    /**
     * Collects the conflated [watchInstallation] emissions into [ImportCounts].
     */
    suspend fun collectInto(scope: CoroutineScope) = callbackFlow<Unit> { watchInstallation(this) }
        .conflate()
        .collect(ImportCounts(scope, store))

}
