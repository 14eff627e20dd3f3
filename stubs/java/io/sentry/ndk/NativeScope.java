// Stand-in for sentry-native-ndk's NativeScope (not served; its native library can't be had here): the tag call
// DispatchRunnable kind 11 makes. With no native Sentry loaded there is no native scope to tag, so it keeps nothing.
package io.sentry.ndk;

public final class NativeScope {
    public static void nativeSetTag(String key, String value) {
    }
}
