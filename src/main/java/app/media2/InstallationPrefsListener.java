/*
 * Turns SharedPreferences changes into Unit signals on a channel, so a receiver is woken only when
 * one of five specific keys changes.
 */
package app.media2;

import android.content.SharedPreferences;
import kotlin.Unit;
import kotlinx.coroutines.channels.SendChannel;
import kotlin.collections.SetsKt;

public final class InstallationPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final SendChannel updates;

    public InstallationPrefsListener(SendChannel updates) {
        this.updates = updates;
    }

    // Signals on account-related keys, or when the preferences were cleared (null key).
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null || SetsKt.setOf(new String[]{"ray.installation_id", "ray.activation.session.v1", "ray.account.identity-epoch.v1", "ray.account.deleted-owners.v1", "ray.license.details.cache.v1"}).contains(key)) {
            // offer does not suspend, and its boolean result is ignored, so a signal the channel
            // cannot accept at that moment is dropped.
            this.updates.offer(Unit.INSTANCE);
        }
    }
}
