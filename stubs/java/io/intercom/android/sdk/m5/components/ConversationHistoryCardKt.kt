// Stand-in for the Intercom SDK's ConversationHistoryCardKt under the names R8 gave its previews in the app (the SDK
// is not on the build's classpath): ComposableDispatcher's kinds restart them. Like AvatarIconKt.c,
// they draw nothing.
package io.intercom.android.sdk.m5.components

import androidx.compose.runtime.Composer

object ConversationHistoryCardKt {
    @JvmStatic
    fun a(changed: Int, composer: Composer, flags: Int): Any = Unit
}
