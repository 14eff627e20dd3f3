// Stand-in for the Intercom SDK's TicketRowKt under the name R8 gave its member in the app (the SDK is not on
// the build's classpath): ScreenLambda3's kind 7 restarts it. It draws nothing.
package io.intercom.android.sdk.tickets.list.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object TicketRowKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun b(modifier: Modifier, data: TicketRowData, padding: PaddingValues, flag: Boolean, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
