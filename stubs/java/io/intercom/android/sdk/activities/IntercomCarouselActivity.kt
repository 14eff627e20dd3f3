// Stand-in for the Intercom SDK's IntercomCarouselActivity under the name R8 gave its members in the app (the SDK is not
// on the build's classpath): SentryIntegrationHandler's inset kinds call its window-insets listener.
// The SDK's body is not in the app; the stand-in pads the view as IntercomSheetActivity's does.
package io.intercom.android.sdk.activities

import android.view.View
import androidx.core.view.WindowInsetsCompat

open class IntercomCarouselActivity {
    companion object {
        @JvmStatic
        fun g(v: View, insets: WindowInsetsCompat): WindowInsetsCompat = IntercomSheetActivity.e(v, insets)
    }
}
