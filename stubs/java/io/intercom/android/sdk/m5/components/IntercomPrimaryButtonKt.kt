// Stand-in for the Intercom SDK's IntercomPrimaryButtonKt under the name R8 gave its member in the app (the SDK is not on
// the build's classpath): ScreenLambda3's kind 1 restarts it. It draws nothing.
package io.intercom.android.sdk.m5.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object IntercomPrimaryButtonKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun b(onClick: Function0<*>, modifier: Modifier, enabled: Boolean, content: Function3<*, *, *, *>, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
