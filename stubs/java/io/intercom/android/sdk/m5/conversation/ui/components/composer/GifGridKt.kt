// Stand-in for one of the Intercom SDK's composables under the name R8 gave it in the app (the SDK
// is not on the build's classpath): ComposerLambda's default kind restarts g, ComposableWrapper's
// kind 5 h (the grid over a list, with the pack and GIF callbacks). Like AvatarIconKt.c,
// it draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components.composer

import androidx.compose.runtime.Composer

object GifGridKt {
    @JvmStatic
    fun g(count: Int, onClick: Any?, display: Int, changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun h(modifier: androidx.compose.ui.Modifier?, items: List<*>?, onPackSelected: Function1<*, *>?, onGifSelected: Function1<*, *>?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
