// Stand-in for the Intercom SDK's ticket status row under the name R8 gave its restart lambda in the app (the SDK
// is not served): ComposableContent kind 4 calls it when the composable restarts. The SDK keeps the composable private and the app holds only its restart lambda; the stand-in draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components.row

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object TicketStatusRowKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun b(title: String?, status: String?, time: String?, modifier: Modifier, first: String?, second: String?, changed: Int, defaults: Int, composer: Composer, force: Int): Any = Unit
}
