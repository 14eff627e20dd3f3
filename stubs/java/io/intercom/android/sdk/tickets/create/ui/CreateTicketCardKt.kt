// Stand-in for the Intercom SDK's CreateTicketCardKt under the name R8 gave its member in the app (the SDK is not on
// the build's classpath): ScreenLambda3's kind 6 restarts it. It draws nothing.
package io.intercom.android.sdk.tickets.create.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import io.intercom.android.sdk.survey.block.BlockRenderData

object CreateTicketCardKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun a(modifier: Modifier, data: BlockRenderData, flag: Boolean, onClick: Function0<*>, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
