// Stand-in for the Intercom SDK's EmptyStateKt under the names R8 gave its previews in the app (the SDK
// is not on the build's classpath): ComposableDispatcher's kinds restart them. Like AvatarIconKt.c,
// they draw nothing.
package io.intercom.android.sdk.m5.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object EmptyStateKt {
    @JvmStatic
    fun a(changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun c(changed: Int, composer: Composer, flags: Int): Any = Unit

    /** The empty state (ScreenComposable2 kind 3). */
    @JvmStatic
    fun b(title: String?, modifier: Modifier?, subtitle: String?, iconId: Int?, action: Function2<*, *, *>?, changed: Int, changedDefault: Int, composer: Composer, flags: Int): Any = Unit
}
