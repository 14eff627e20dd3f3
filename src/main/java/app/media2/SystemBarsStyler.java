package app.media2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import core.UnitValue;
import functions.NoArgFunction;
import systembars.EdgeToEdgeController;
import systembarscompat.EdgeToEdgeApi30;
import systembarscompat.EdgeToEdgeApi35;
import systembarscompat.EdgeToEdgeLegacy;
import viewaccess.ViewHandle;
import windowhost.WindowOwner;

// Sets the light status and navigation bar appearance on the window that hosts the view:
// variant 0 finds it through the view's parent, any other variant through the view's activity.
public final class SystemBarsStyler implements NoArgFunction {
    public final int variant;
    public final View view;
    public final boolean isDarkTheme;

    /**
     * The variant decides how the window is found: 0 goes through the view's parent, any other
     * value through the view's context. The view must be non-null when invoke runs.
     */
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
                    View view = this.view;
                    ViewParent parent = view.getParent();
                    WindowOwner owner;
                    // A parent that is null or not a WindowOwner leaves the bars untouched, and
                    // the call still returns normally.
                    if (parent instanceof WindowOwner) {
                        owner = (WindowOwner) parent;
                    } else {
                        owner = null;
                    }
                    if (owner != null) {
                        Window ownerWindow = owner.getWindow();
                        if (ownerWindow != null) {
                            ViewHandle handle = new ViewHandle(view);
                            int sdk = Build.VERSION.SDK_INT;
                            EdgeToEdgeController controller;
                            // Level thresholds are inclusive: 35 and up, 30 to 34, and below 30
                            // each get their own controller over the same window and view.
                            if (sdk >= 35) {
                                controller = new EdgeToEdgeApi35(ownerWindow, handle);
                            } else if (sdk >= 30) {
                                controller = new EdgeToEdgeApi30(ownerWindow, handle);
                            } else {
                                controller = new EdgeToEdgeLegacy(ownerWindow, handle);
                            }
                            // Both bars always get the same value: a dark theme turns light bars
                            // off, and a light theme turns them on.
                            boolean light = !isDarkTheme;
                            controller.setLightStatusBars(light);
                            controller.setLightNavigationBars(light);
                        }
                    }
                    return UnitValue.INSTANCE;
                }
            default:
                {
                    View view = this.view;
                    Context context = view.getContext();
                    Activity activity;
                    // Only a context that is itself an Activity counts. A wrapper around an
                    // activity fails this check, so nothing is styled.
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    } else {
                        activity = null;
                    }
                    if (activity != null) {
                        Window window = activity.getWindow();
                        if (window != null) {
                            ViewHandle handle = new ViewHandle(view);
                            int sdk = Build.VERSION.SDK_INT;
                            EdgeToEdgeController controller;
                            if (sdk >= 35) {
                                controller = new EdgeToEdgeApi35(window, handle);
                            } else if (sdk >= 30) {
                                controller = new EdgeToEdgeApi30(window, handle);
                            } else {
                                controller = new EdgeToEdgeLegacy(window, handle);
                            }
                            boolean light = !isDarkTheme;
                            controller.setLightStatusBars(light);
                            controller.setLightNavigationBars(light);
                        }
                    }
                    return UnitValue.INSTANCE;
                }
        }
    }
}
