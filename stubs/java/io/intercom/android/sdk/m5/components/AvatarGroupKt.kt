// Stand-in for the Intercom SDK's AvatarGroupKt under the names R8 gave its previews in the app (the SDK
// is not on the build's classpath): ComposableDispatcher's kinds restart them. Like AvatarIconKt.c,
// they draw nothing.
package io.intercom.android.sdk.m5.components

import androidx.compose.runtime.Composer

object AvatarGroupKt {
    @JvmStatic
    fun b(changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun c(changed: Int, composer: Composer, flags: Int): Any = Unit
}
