// Stand-in for the Intercom SDK's BigTicketCardKt under the name R8 gave its member in the app (the SDK is not on
// the build's classpath): ScreenLambda3's kind 3 restarts it. It draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components.row

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import io.intercom.android.sdk.tickets.TicketDetailState

object BigTicketCardKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun b(state: TicketDetailState.TicketDetailContentState, onClick: Function0<*>, flag: Boolean, modifier: Modifier, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
