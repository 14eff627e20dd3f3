// Stand-in for the Intercom SDK's OverlayPresenter under the name R8 gave its members in the app (the SDK is not
// on the build's classpath): SentryIntegrationHandler's inset kinds call its window-insets listener.
// The SDK's body is not in the app; the stand-in pads the view as IntercomSheetActivity's does.
package io.intercom.android.sdk.overlay

import android.view.View
import io.intercom.android.sdk.activities.IntercomSheetActivity
import androidx.core.view.WindowInsetsCompat

open class OverlayPresenter {
    companion object {
        @JvmStatic
        fun e(v: View, insets: WindowInsetsCompat): WindowInsetsCompat = IntercomSheetActivity.e(v, insets)
    }
}
