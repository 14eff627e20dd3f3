// Stand-in for a later Sentry's FeedbackShakeIntegration (not in sentry-android-core 8.12, the served
// one): only the fields SwitchDelegate's shake listener reads. Nothing in the app makes one.
package io.sentry.android.core;

import android.app.Activity;
import java.lang.ref.WeakReference;

public final class FeedbackShakeIntegration {
    // Reading: R8's X, the resumed activity held weakly.
    public volatile WeakReference<Activity> currentActivityRef;
    // Reading: R8's W, set once the integration is registered.
    public volatile SentryAndroidOptions options;
    // Reading: R8's Y, true while the feedback dialog is up.
    public volatile boolean isDialogShowing;
}
