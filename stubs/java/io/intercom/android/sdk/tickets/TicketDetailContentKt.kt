// Stand-in for the Intercom SDK's TicketDetailContentKt under the name R8 gave its member in the app (the SDK is not on
// the build's classpath): ScreenLambda3's kind 5 restarts it. It draws nothing.
package io.intercom.android.sdk.tickets

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object TicketDetailContentKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun h(modifier: Modifier, state: TicketDetailState.TicketDetailContentState, onClick: Function1<*, *>, flag: Boolean, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
