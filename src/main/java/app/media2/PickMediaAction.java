/*
 * Function0 that launches the captured ActivityResultLauncher once per call with a null options
 * argument. The launcher's input must match the kind: a String for kind 0 and a String array for
 * every other kind.
 */
package app.media2;

import android.os.Build;

/** Launches the captured launcher with all types or with the media permissions for this SDK level. */
public final class PickMediaAction implements kotlin.jvm.functions.Function0 {
    public final androidx.activity.result.ActivityResultLauncher launcher;

    public PickMediaAction(androidx.activity.result.ActivityResultLauncher launcher, int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    public final int kind;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
        launcher.launch("*/*", null);
                return kotlin.Unit.INSTANCE;
            case 1:
        // The permission array is looked up on each call from the SDK level of the running device,
        // so it is not fixed when the object is built.
        String[] permissions = BillingUtils.getMediaPermissions(Build.VERSION.SDK_INT);
                launcher.launch(permissions, null);
        return kotlin.Unit.INSTANCE;
            // Kinds 1, 2 and 3 and any other kind run the same steps.
            case 2:
        String[] permissions1 = BillingUtils.getMediaPermissions(Build.VERSION.SDK_INT);
                launcher.launch(permissions1, null);
        return kotlin.Unit.INSTANCE;
            case 3:
        String[] permissions2 = BillingUtils.getMediaPermissions(Build.VERSION.SDK_INT);
                launcher.launch(permissions2, null);
        return kotlin.Unit.INSTANCE;
            default:
        String[] permissions3 = BillingUtils.getMediaPermissions(Build.VERSION.SDK_INT);
                launcher.launch(permissions3, null);
        return kotlin.Unit.INSTANCE;
        }
    }
}
