// Stand-in for sentry-android-ndk's NdkScopeObserver (the NDK integration is not served): only the native scope
// that DispatchRunnable kind 11 (its setTag lambda) checks. Nothing in the app makes one.
package io.sentry.android.ndk;

import io.sentry.ndk.NativeScope;

public final class NdkScopeObserver {
    private final NativeScope nativeScope;

    public NdkScopeObserver(NativeScope nativeScope) {
        this.nativeScope = nativeScope;
    }

    public NativeScope getNativeScope() {
        return nativeScope;
    }
}
