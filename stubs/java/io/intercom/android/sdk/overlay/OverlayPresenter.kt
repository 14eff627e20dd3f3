// Stand-in for the Intercom SDK's OverlayPresenter under the name R8 gave its members in the app (the SDK is not
// on the build's classpath): SentryIntegrationHandler's inset kinds call its window-insets listener, and
// DispatchRunnable kind 10 its overlay attach.
// The SDK's body is not in the app; the stand-in pads the view as IntercomSheetActivity's does.
package io.intercom.android.sdk.overlay

import android.app.Activity
import android.view.View
import io.intercom.android.sdk.activities.IntercomSheetActivity
import androidx.core.view.WindowInsetsCompat

open class OverlayPresenter {
    companion object {
        @JvmStatic
        fun e(v: View, insets: WindowInsetsCompat): WindowInsetsCompat = IntercomSheetActivity.e(v, insets)

        /** The SDK attaches its launcher overlay to [activity]'s [root] here; the stand-in has no overlay to show. */
        @JvmStatic
        fun b(presenter: OverlayPresenter?, activity: Activity?, root: View?) {
        }
    }
}
