package app.ui.image;

import app.composer.BoundedCache;

import app.coroutines.ProfileStore;

public abstract class ImageDefaults {
    public static final BoundedCache DEFAULT_CONFIG;

    static {
        // Built once when the class loads, and shared by every user.
        ProfileStore profileStore = new ProfileStore(17);
        DEFAULT_CONFIG = new BoundedCache(profileStore);
    }
}
