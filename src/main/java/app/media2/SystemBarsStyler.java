/*
 * Runs as a Function0 that always returns Unit: it looks up a Window for the stored view, then
 * sets both the status and navigation bar appearance from isDarkTheme. The variants differ only in
 * how that window is found. If there is none, nothing changes.
 */
package app.media2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import androidx.compose.ui.window.DialogWindowProvider;
import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Sets the light status and navigation bar appearance on the window that hosts the view:
// variant 0 finds it through the view's parent, any other variant through the view's activity.
public final class SystemBarsStyler implements Function0 {
    /**
     * 0 takes the dialog path; every other value, negative ones included, takes the activity path.
     */
    public final int variant;
    public final View view;
    /**
     * Read only inverted: true turns light bar appearance off, false turns it on.
     */
    public final boolean isDarkTheme;

    public SystemBarsStyler(View view, int i, boolean z) {
        variant = i;
        this.view = view;
        isDarkTheme = z;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    // Compose hosts dialog content in a view whose parent supplies the dialog's
                    // own window, so this path reads the parent, not the context.
                    View view = this.view;
                    ViewParent parent = view.getParent();
                    DialogWindowProvider owner;
                    // A parent that is null or not a DialogWindowProvider leaves the bars untouched, and
                    // the call still returns normally.
                    if (parent instanceof DialogWindowProvider) {
                        owner = (DialogWindowProvider) parent;
                    } else {
                        owner = null;
                    }
                    if (owner != null) {
                        Window ownerWindow = owner.getWindow();
                        // A null window from the provider also skips the change.
                        if (ownerWindow != null) {
                            SoftwareKeyboardControllerCompat handle = new SoftwareKeyboardControllerCompat(view);
                            int sdk = Build.VERSION.SDK_INT;
                            WindowInsetsControllerCompat controller;
                            if (sdk >= 35) {
                                controller = new WindowInsetsControllerCompat(ownerWindow, view);
                            } else if (sdk >= 30) {
                                controller = new WindowInsetsControllerCompat(ownerWindow, view);
                            } else {
                                controller = new WindowInsetsControllerCompat(ownerWindow, view);
                            }
                            // With isDarkTheme false, light is true and both bars get light
                            // appearance; with true, both are cleared.
                            boolean light = !isDarkTheme;
                            controller.setAppearanceLightStatusBars(light);
                            controller.setAppearanceLightNavigationBars(light);
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    View view = this.view;
                    Context context = view.getContext();
                    Activity activity;
                    // A Context that is not itself an Activity, such as a wrapper around one,
                    // leaves the bars unchanged.
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    } else {
                        activity = null;
                    }
                    if (activity != null) {
                        Window window = activity.getWindow();
                        if (window != null) {
                            SoftwareKeyboardControllerCompat handle = new SoftwareKeyboardControllerCompat(view);
                            int sdk = Build.VERSION.SDK_INT;
                            WindowInsetsControllerCompat controller;
                            if (sdk >= 35) {
                                controller = new WindowInsetsControllerCompat(window, view);
                            } else if (sdk >= 30) {
                                controller = new WindowInsetsControllerCompat(window, view);
                            } else {
                                controller = new WindowInsetsControllerCompat(window, view);
                            }
                            // Same mapping as the dialog path: both bar calls always receive the
                            // same value.
                            boolean light = !isDarkTheme;
                            controller.setAppearanceLightStatusBars(light);
                            controller.setAppearanceLightNavigationBars(light);
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
