package app.media2;

import android.content.SharedPreferences;

/**
 * Kind 0 expects an kotlinx.coroutines.channels.SendChannel and a RayStore. Any other kind expects a FilterPreferences and an
 * androidx.compose.runtime.MutableState. A mismatch shows up only at the first change, as a ClassCastException.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public PreferenceChangeListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        switch (this.kind) {
            case 0:
                kotlinx.coroutines.channels.SendChannel producer = (kotlinx.coroutines.channels.SendChannel) this.first;
                RayStore channelSettings = (RayStore) this.second;
                // Only account-related keys trigger a refresh; a null key always does.
                if (str != null) {
                    // The switch on hashCode is always followed by an equals check, because two
                    // different keys can share a hash. Adding a key requires both a case for its
                    // hash and the equals test.
                    switch (str.hashCode()) {
                        case -1587101209:
                            if (!str.equals("ray.activation.session.v1")) {
                                return;
                            }
                            break;
                        case 735783952:
                            if (!str.equals("ray.account.deleted-owners.v1")) {
                                return;
                            }
                            break;
                        case 1053880298:
                            if (!str.equals("ray.account.identity-epoch.v1")) {
                                return;
                            }
                            break;
                        default:
                            return;
                    }
                }
                // The signed-in account is read fresh on each matching change and handed to the
                // producer.
                RayActivationSession accountState = channelSettings.currentAccount();
                producer.offer(accountState);
                return;
            default:
                // This branch never filters by key: any change reloads the full filter state into
                // the state holder.
                FilterPreferences filterPreferences = (FilterPreferences) this.first;
                androidx.compose.runtime.MutableState mutableState = (androidx.compose.runtime.MutableState) this.second;
                mutableState.setValue(filterPreferences.loadState());
                return;
        }
    }
}
