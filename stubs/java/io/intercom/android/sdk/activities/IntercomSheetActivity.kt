// Stand-in for the Intercom SDK's IntercomSheetActivity under the name R8 gave its members in the app (the SDK is not
// on the build's classpath): SentryIntegrationHandler's inset kinds call its window-insets listener.
// The SDK's body is not in the app; the stand-in pads the view by the system bars and consumes them.
package io.intercom.android.sdk.activities

import android.view.View
import androidx.activity.result.ActivityResult
import androidx.core.view.WindowInsetsCompat

open class IntercomSheetActivity {
    companion object {
        @JvmStatic
        fun e(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            return WindowInsetsCompat.CONSUMED
        }

        // Reading: the sheet's launcher result; the SDK's handling is not in the app, the stand-in takes it.
        @JvmStatic
        fun f(activity: IntercomSheetActivity, result: ActivityResult) {
        }
    }
}
