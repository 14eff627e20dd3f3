// Stand-in for the Intercom SDK's ReactionsComponentKt under the names R8 gave its previews in the app (the SDK
// is not on the build's classpath): ComposableDispatcher's kinds restart them. Like AvatarIconKt.c,
// they draw nothing.
package io.intercom.android.sdk.helpcenter.articles

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object ReactionsComponentKt {
    @JvmStatic
    fun c(changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun d(changed: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun f(changed: Int, composer: Composer, flags: Int): Any = Unit

    /** The article's reactions (ScreenComposable2 kind 2). */
    @JvmStatic
    fun a(modifier: Modifier?, state: ArticleViewState.ReactionState?, onFirst: Function0<*>?, onSecond: Function0<*>?, onThird: Function0<*>?, changed: Int, changedDefault: Int, composer: Composer, flags: Int): Any = Unit
}
