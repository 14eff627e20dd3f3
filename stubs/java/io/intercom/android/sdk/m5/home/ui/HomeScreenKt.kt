// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kinds 15
// and 16 call the home screen's lambdas under the names R8 gave them in the app: d, the home
// screen's effect on the window for its state, and b, the "powered by" link's click. The stand-in
// SDK shows no home screen: d leaves the window as it is, and b has no link to open (PoweredBy
// holds none). Both return Unit.
package io.intercom.android.sdk.m5.home.ui

import android.content.Context
import android.view.Window
import androidx.compose.runtime.State
import io.intercom.android.sdk.models.PoweredBy

object HomeScreenKt {
    @JvmStatic
    fun d(window: Window, state: State<*>): Any = Unit

    @JvmStatic
    fun b(poweredBy: PoweredBy, context: Context): Any = Unit
}
