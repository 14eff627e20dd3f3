// Stand-in for a later Sentry's shake detector (not in sentry-android-core 8.12, the served one): only
// its listener, which SwitchDelegate implements. Nothing in the app starts a detector.
package io.sentry.android.core;

public final class SentryShakeDetector {
    private SentryShakeDetector() {}

    // Reading: R8's i1_2 with its one no-argument call, run by the detector on a shake.
    public interface Listener {
        void onShake();
    }
}
