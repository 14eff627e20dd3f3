package app.wrappers;

import android.content.Context;

/**
 * The context through which ConnectionTracker asks the package manager about a package: the
 * application's context where there is one.
 */
public final class PackageWrapper {
    public final Context context;

    private PackageWrapper(final Context context) {
        this.context = context;
    }

    public static PackageWrapper from(final Context context) {
        final Context app = context.getApplicationContext();
        return new PackageWrapper(app != null ? app : context);
    }
}
