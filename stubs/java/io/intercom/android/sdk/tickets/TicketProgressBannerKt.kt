// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComposeAction's mode 2 restarts it. Like AvatarIconKt.c, it
// draws nothing.
package io.intercom.android.sdk.tickets

import androidx.compose.runtime.Composer

object TicketProgressBannerKt {
    @JvmStatic
    fun b(text: String?, onClick: Any?, enabled: Boolean, modifier: Any?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
