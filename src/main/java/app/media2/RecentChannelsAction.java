/*
 * A Function0 that acts on a RayApiClient's recent-channels store for the account held in a
 * MutableState, with kind choosing the action. Kinds 0 and 3 return store.recents. Kinds 1 and 4
 * return RecentChannelNames.observeRecentChannels. Kind 2 and any other value delete the account's
 * recents preference and return an empty list. Each branch reads the session when invoke runs, so
 * the account used is the current one, not the one at construction.
 */
package app.media2;

import java.util.List;

public final class RecentChannelsAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final RayApiClient repository;
    public final androidx.compose.runtime.MutableState state;

    public RecentChannelsAction(RayApiClient repository, androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int index = this.kind;
        kotlin.collections.EmptyList emptyList = kotlin.collections.EmptyList.INSTANCE;
        String emailAddress = null;
        androidx.compose.runtime.State stateHolder = this.state;
        RayApiClient client = this.repository;
        switch (index) {
            case 0:
            {
                List tabs = SettingsScreens.tabs;
                RayActivationSession credentials = (RayActivationSession) stateHolder.getValue();
                // A null session gives a null account, which is passed on to the store as it is.
                return client.store.recents(credentials != null ? credentials.emailAddress : emailAddress);
            }
            case 1:
            {
                List tabs = SettingsScreens.tabs;
                RayActivationSession credentials = (RayActivationSession) stateHolder.getValue();
                return RecentChannelNames.observeRecentChannels(client.store, credentials != null ? credentials.emailAddress : emailAddress);
            }
            case 2:
            {
                List tabs = SettingsScreens.tabs;
                RayActivationSession credentials = (RayActivationSession) stateHolder.getValue();
                RayStore store = client.store;
                String account = credentials != null ? credentials.emailAddress : emailAddress;
                // The key is the fixed prefix joined with accountSuffix(account), so each account
                // has its own entry. apply() updates the in-memory preferences at once and writes
                // to disk in the background.
                store.getPrefs().edit().remove("ray.channels.recents.v1.".concat(RayStore.Companion.accountSuffix(account))).apply();
                // Returns the shared empty list rather than rereading the store.
                return emptyList;
            }
            case 3:
            {
                List tabs = SettingsScreens.tabs;
                RayActivationSession credentials = (RayActivationSession) stateHolder.getValue();
                return client.store.recents(credentials != null ? credentials.emailAddress : emailAddress);
            }
            case 4:
            {
                List tabs = SettingsScreens.tabs;
                RayActivationSession credentials = (RayActivationSession) stateHolder.getValue();
                return RecentChannelNames.observeRecentChannels(client.store, credentials != null ? credentials.emailAddress : emailAddress);
            }
            default:
            {
                List tabs = SettingsScreens.tabs;
                RayActivationSession credentials = (RayActivationSession) stateHolder.getValue();
                RayStore store = client.store;
                String account = credentials != null ? credentials.emailAddress : emailAddress;
                store.getPrefs().edit().remove("ray.channels.recents.v1.".concat(RayStore.Companion.accountSuffix(account))).apply();
                return emptyList;
            }
        }
    }
}
