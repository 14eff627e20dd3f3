// Stand-in for the Intercom SDK's LegacyMessengerAppCardKt under the name R8 gave its member in the
// app (the SDK is not on the build's classpath): ScreenRenderer2's variant 2 restarts it. It draws
// nothing.
package io.intercom.android.sdk.m5.home.ui.components

import androidx.compose.runtime.Composer
import io.intercom.android.sdk.ui.component.IntercomCardStyle

object LegacyMessengerAppCardKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun a(url: String, style: IntercomCardStyle.Style, flag: Boolean, first: Int, composer: Composer, changed: Int): Any = Unit
}
