// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kind 19
// calls the media picker button's click under the name R8 gave it in the app. It runs the click
// callback; the stand-in SDK opens no picker, so the launcher is not started (what it would be
// given is in no file). Returns Unit.
package io.intercom.android.sdk.ui.component

import androidx.activity.result.ActivityResultLauncher

object MediaPickerButtonKt {
    @JvmStatic
    fun c(onClick: Function0<Unit>, launcher: ActivityResultLauncher<*>): Any {
        onClick()
        return Unit
    }
}
