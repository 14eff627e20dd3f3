// Stand-ins for three of the Intercom SDK's home cards under the names R8 gave them in the app (the
// SDK is not on the build's classpath): RouterLambda's kinds 14 to 16 restart them. Like
// AvatarIconKt.c, they draw nothing.
package io.intercom.android.sdk.m5.home.ui.components

import androidx.compose.runtime.Composer
import io.intercom.android.sdk.m5.home.data.HomeCards
import io.intercom.android.sdk.models.OpenMessengerResponse

object NewConversationCardKt {
    @JvmStatic
    fun b(card: OpenMessengerResponse.NewConversationData.HomeCard?, onClick: Function0<*>?, changed: Int, composer: Composer, flags: Int): Any = Unit
}

object SpacesCardKt {
    @JvmStatic
    fun a(data: HomeCards.HomeSpacesData?, onClick: Function1<*, *>?, changed: Int, composer: Composer, flags: Int): Any = Unit
}

object TicketLinksCardKt {
    @JvmStatic
    fun a(data: HomeCards.HomeTicketLinksData?, onClick: Function1<*, *>?, changed: Int, composer: Composer, flags: Int): Any = Unit
}
